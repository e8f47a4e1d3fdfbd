/*
 * Carries one statistic for a report: a field's name, its display label, and a value of any type.
 * It is a plain mutable bean with getters, setters and value equality over all three fields.
 * Unlike ConfigDTO it does not implement Serializable.
 */
package com.vallania.DTO;

import io.swagger.annotations.ApiModelProperty;

/**
 * 统计数据对象
 */
public class ReportStaticDTO {

    /**
     * JSON libraries that follow bean getters expose this property as filedName, the same spelling
     * as the getter.
     */
    @ApiModelProperty(value = "字段名")
    private String filedName;
    @ApiModelProperty(value = "字段名称")
    private String filedDesc;
    /**
     * Typed as Object, so it can hold any value; equality and hashing then rely on that value's
     * own equals and hashCode, and an array compares by identity, not by contents.
     */
    @ApiModelProperty(value = "统计数据")
    private Object staticData;

    public String getFiledName() {
        return this.filedName;
    }

    public String getFiledDesc() {
        return this.filedDesc;
    }

    public Object getStaticData() {
        return this.staticData;
    }

    public void setFiledName(final String filedName) {
        this.filedName = filedName;
    }

    public void setFiledDesc(final String filedDesc) {
        this.filedDesc = filedDesc;
    }

    public void setStaticData(final Object staticData) {
        this.staticData = staticData;
    }

    /**
     * Two reports match when all three fields match, using the same null-safe comparison per field
     * as ConfigDTO.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ReportStaticDTO)) return false;
        final ReportStaticDTO other = (ReportStaticDTO) o;
        // Asks the other side's canEqual first so equality stays symmetric if a subclass narrows
        // it.
        if (!other.canEqual(this)) return false;
        final Object this$filedName = this.getFiledName();
        final Object other$filedName = other.getFiledName();
        if (this$filedName == null ? other$filedName != null : !this$filedName.equals(other$filedName)) return false;
        final Object this$filedDesc = this.getFiledDesc();
        final Object other$filedDesc = other.getFiledDesc();
        if (this$filedDesc == null ? other$filedDesc != null : !this$filedDesc.equals(other$filedDesc)) return false;
        final Object this$staticData = this.getStaticData();
        final Object other$staticData = other.getStaticData();
        if (this$staticData == null ? other$staticData != null : !this$staticData.equals(other$staticData))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ReportStaticDTO;
    }

    /**
     * With all three fields null: (1*59+43)=102, then 102*59+43=6061, then 6061*59+43=357642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $filedName = this.getFiledName();
        result = result * PRIME + ($filedName == null ? 43 : $filedName.hashCode());
        final Object $filedDesc = this.getFiledDesc();
        result = result * PRIME + ($filedDesc == null ? 43 : $filedDesc.hashCode());
        final Object $staticData = this.getStaticData();
        result = result * PRIME + ($staticData == null ? 43 : $staticData.hashCode());
        return result;
    }

    /**
     * Null fields print as null, and staticData uses its own toString.
     */
    @Override
    public String toString() {
        return "ReportStaticDTO(filedName=" + this.getFiledName() + ", filedDesc=" + this.getFiledDesc() + ", staticData=" + this.getStaticData() + ")";
    }
}
