/*
 * Holds one field's display and query settings as a mutable bean: its name, label, type,
 * visibility, search, export and sort flags, dictionary key, formatter, width, sort number, table
 * names and a free-form config map. Every instance field is read and written through a plain
 * getter and setter, with no checks or copying. equals, hashCode and toString all cover the same
 * nineteen instance fields, so two beans match only when every field matches. The annotations
 * shape only the Swagger model and JSON output; they do not change how Java code sees the fields.
 */
package com.vallania.DTO;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.NullSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Implements Serializable for Java serialization, and carries annotations from two JSON libraries,
 * fastjson (JSONField) and Jackson (JsonSerialize); each library reads only its own, so a rule set
 * for one does not apply when the other serializes the bean.
 */
@ApiModel(value = "页面配置")
public class ConfigDTO implements Serializable {

    /**
     * Declared explicitly, so the serialized form's version does not follow the class's shape; a
     * field change that breaks older streams will not be caught by a version mismatch.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Applies to id despite the blank line after it; hidden only hides the property from the
     * Swagger model, and JSON libraries still read and write it.
     */
    @ApiModelProperty(value = "编号", hidden = true)

    private String id;

    @ApiModelProperty(value = "字段")
    private String fieldName;

    @ApiModelProperty(value = "显示名称")
    private String fieldDesc;

    @ApiModelProperty(value = "字段类型")
    private String fieldType;

    @ApiModelProperty(value = "当前页面路径", hidden = true)
    private String pagePath;

    /**
     * isShow, isSearch, isExport and isOrder are Boolean wrappers, so each can be true, false or
     * null, and null survives through the getters, equals and toString.
     */
    @ApiModelProperty(value = "是否显示 1是0否")
    private Boolean isShow;

    @ApiModelProperty(value = "关联字典key")
    private String dictKey;

    @ApiModelProperty(value = "是否检索字段 1是0否")
    private Boolean isSearch;

    @ApiModelProperty(value = "searchMapTxt")
    private String searchMapTxt;

    @ApiModelProperty(value = "格式")
    private String formatter;

    @ApiModelProperty(value = "排序号")
    private Integer sort;

    /**
     * serialize = false makes fastjson leave creater out of the JSON it writes, though fastjson
     * can still set it when parsing; Jackson ignores this annotation.
     */
    @JSONField(serialize = false)
    @ApiModelProperty(value = "创建者编号", hidden = true)
    private String creater;

    /**
     * Same as creater: fastjson omits createDate on output, yet equals, hashCode and toString
     * still include it.
     */
    @JSONField(serialize = false)
    @ApiModelProperty(value = "创建时间", hidden = true)
    private Date createDate;

    /**
     * When Jackson writes a null columnWidth it uses NullSerializer, which emits a JSON null;
     * whether the property appears at all still depends on Jackson's inclusion settings.
     */
    @ApiModelProperty(value = "列宽")
    @JsonSerialize(nullsUsing = NullSerializer.class)
    private Integer columnWidth;

    /**
     * Held by reference with no copying; its contents take part in equals and hashCode, so
     * changing the map after the bean is stored in a hash-based collection changes its hash.
     */
    private Map<String, Object> config;

    @ApiModelProperty(value = "是否导出字段 1是0否")
    private Boolean isExport;


    @ApiModelProperty(value = "是否排序")
    private Boolean isOrder;

    @ApiModelProperty(value = "表名")
    private String tableName;

    @ApiModelProperty(value = "表名")
    private String originalTableName;

    public String getId() {
        return this.id;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getFieldDesc() {
        return this.fieldDesc;
    }

    public String getFieldType() {
        return this.fieldType;
    }

    public String getPagePath() {
        return this.pagePath;
    }

    /**
     * Returns the wrapper as stored, possibly null; assigning the result to a primitive boolean
     * would unbox and throw NullPointerException for null.
     */
    public Boolean getIsShow() {
        return this.isShow;
    }

    public String getDictKey() {
        return this.dictKey;
    }

    public Boolean getIsSearch() {
        return this.isSearch;
    }

    public String getSearchMapTxt() {
        return this.searchMapTxt;
    }

    public String getFormatter() {
        return this.formatter;
    }

    public Integer getSort() {
        return this.sort;
    }

    public String getCreater() {
        return this.creater;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public Integer getColumnWidth() {
        return this.columnWidth;
    }

    /**
     * Returns the same map the bean holds, so a caller's changes alter this bean's equals and
     * hashCode results.
     */
    public Map<String, Object> getConfig() {
        return this.config;
    }

    public Boolean getIsExport() {
        return this.isExport;
    }

    public Boolean getIsOrder() {
        return this.isOrder;
    }

    public String getTableName() {
        return this.tableName;
    }

    public String getOriginalTableName() {
        return this.originalTableName;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setFieldName(final String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldDesc(final String fieldDesc) {
        this.fieldDesc = fieldDesc;
    }

    public void setFieldType(final String fieldType) {
        this.fieldType = fieldType;
    }

    public void setPagePath(final String pagePath) {
        this.pagePath = pagePath;
    }

    public void setIsShow(final Boolean isShow) {
        this.isShow = isShow;
    }

    public void setDictKey(final String dictKey) {
        this.dictKey = dictKey;
    }

    public void setIsSearch(final Boolean isSearch) {
        this.isSearch = isSearch;
    }

    public void setSearchMapTxt(final String searchMapTxt) {
        this.searchMapTxt = searchMapTxt;
    }

    public void setFormatter(final String formatter) {
        this.formatter = formatter;
    }

    public void setSort(final Integer sort) {
        this.sort = sort;
    }

    public void setCreater(final String creater) {
        this.creater = creater;
    }

    /**
     * Keeps the caller's Date object itself, so later mutation of that Date also changes this
     * bean.
     */
    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    public void setColumnWidth(final Integer columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * Stores the given map reference, not a copy; null is accepted and is then treated as equal
     * only to another null config.
     */
    public void setConfig(final Map<String, Object> config) {
        this.config = config;
    }

    public void setIsExport(final Boolean isExport) {
        this.isExport = isExport;
    }

    public void setIsOrder(final Boolean isOrder) {
        this.isOrder = isOrder;
    }

    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setOriginalTableName(final String originalTableName) {
        this.originalTableName = originalTableName;
    }

    /**
     * Compares all nineteen instance fields and returns false at the first difference; the order
     * of checks changes only how soon it stops, not the outcome.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ConfigDTO)) return false;
        final ConfigDTO other = (ConfigDTO) o;
        // Asking the other object's canEqual keeps the relation symmetric: a subclass that narrows
        // canEqual will refuse a plain ConfigDTO, and this check then fails from both sides.
        if (!other.canEqual(this)) return false;
        // Each field uses the same null-safe rule: two nulls match, one null never matches,
        // otherwise the value's own equals decides.
        final Object this$isShow = this.getIsShow();
        final Object other$isShow = other.getIsShow();
        if (this$isShow == null ? other$isShow != null : !this$isShow.equals(other$isShow)) return false;
        final Object this$isSearch = this.getIsSearch();
        final Object other$isSearch = other.getIsSearch();
        if (this$isSearch == null ? other$isSearch != null : !this$isSearch.equals(other$isSearch)) return false;
        final Object this$sort = this.getSort();
        final Object other$sort = other.getSort();
        if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
        final Object this$columnWidth = this.getColumnWidth();
        final Object other$columnWidth = other.getColumnWidth();
        if (this$columnWidth == null ? other$columnWidth != null : !this$columnWidth.equals(other$columnWidth))
            return false;
        final Object this$isExport = this.getIsExport();
        final Object other$isExport = other.getIsExport();
        if (this$isExport == null ? other$isExport != null : !this$isExport.equals(other$isExport)) return false;
        final Object this$isOrder = this.getIsOrder();
        final Object other$isOrder = other.getIsOrder();
        if (this$isOrder == null ? other$isOrder != null : !this$isOrder.equals(other$isOrder)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$fieldName = this.getFieldName();
        final Object other$fieldName = other.getFieldName();
        if (this$fieldName == null ? other$fieldName != null : !this$fieldName.equals(other$fieldName)) return false;
        final Object this$fieldDesc = this.getFieldDesc();
        final Object other$fieldDesc = other.getFieldDesc();
        if (this$fieldDesc == null ? other$fieldDesc != null : !this$fieldDesc.equals(other$fieldDesc)) return false;
        final Object this$fieldType = this.getFieldType();
        final Object other$fieldType = other.getFieldType();
        if (this$fieldType == null ? other$fieldType != null : !this$fieldType.equals(other$fieldType)) return false;
        final Object this$pagePath = this.getPagePath();
        final Object other$pagePath = other.getPagePath();
        if (this$pagePath == null ? other$pagePath != null : !this$pagePath.equals(other$pagePath)) return false;
        final Object this$dictKey = this.getDictKey();
        final Object other$dictKey = other.getDictKey();
        if (this$dictKey == null ? other$dictKey != null : !this$dictKey.equals(other$dictKey)) return false;
        final Object this$searchMapTxt = this.getSearchMapTxt();
        final Object other$searchMapTxt = other.getSearchMapTxt();
        if (this$searchMapTxt == null ? other$searchMapTxt != null : !this$searchMapTxt.equals(other$searchMapTxt))
            return false;
        final Object this$formatter = this.getFormatter();
        final Object other$formatter = other.getFormatter();
        if (this$formatter == null ? other$formatter != null : !this$formatter.equals(other$formatter)) return false;
        final Object this$creater = this.getCreater();
        final Object other$creater = other.getCreater();
        if (this$creater == null ? other$creater != null : !this$creater.equals(other$creater)) return false;
        // Date.equals compares the millisecond instant, so two distinct Date objects for the same
        // moment count as equal.
        final Object this$createDate = this.getCreateDate();
        final Object other$createDate = other.getCreateDate();
        if (this$createDate == null ? other$createDate != null : !this$createDate.equals(other$createDate))
            return false;
        // Map.equals compares entries by content, so two different map objects with equal keys and
        // values make the beans equal.
        final Object this$config = this.getConfig();
        final Object other$config = other.getConfig();
        if (this$config == null ? other$config != null : !this$config.equals(other$config)) return false;
        final Object this$tableName = this.getTableName();
        final Object other$tableName = other.getTableName();
        if (this$tableName == null ? other$tableName != null : !this$tableName.equals(other$tableName)) return false;
        final Object this$originalTableName = this.getOriginalTableName();
        final Object other$originalTableName = other.getOriginalTableName();
        if (this$originalTableName == null ? other$originalTableName != null : !this$originalTableName.equals(other$originalTableName))
            return false;
        return true;
    }

    /**
     * Overridable hook used by equals; a subclass that adds state would override it to return true
     * only for its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ConfigDTO;
    }

    /**
     * Mixes the same nineteen fields as equals so equal beans give equal hashes; int arithmetic
     * silently wraps on overflow, which is harmless here.
     */
    @Override
    public int hashCode() {
        // Each step computes result = result * 59 + h, with h = 43 for a null field; for example
        // isShow = true gives 1 * 59 + Boolean.TRUE.hashCode() 1231 = 1290 before isSearch is
        // folded in.
        final int PRIME = 59;
        int result = 1;
        final Object $isShow = this.getIsShow();
        result = result * PRIME + ($isShow == null ? 43 : $isShow.hashCode());
        final Object $isSearch = this.getIsSearch();
        result = result * PRIME + ($isSearch == null ? 43 : $isSearch.hashCode());
        final Object $sort = this.getSort();
        result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
        final Object $columnWidth = this.getColumnWidth();
        result = result * PRIME + ($columnWidth == null ? 43 : $columnWidth.hashCode());
        final Object $isExport = this.getIsExport();
        result = result * PRIME + ($isExport == null ? 43 : $isExport.hashCode());
        final Object $isOrder = this.getIsOrder();
        result = result * PRIME + ($isOrder == null ? 43 : $isOrder.hashCode());
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $fieldName = this.getFieldName();
        result = result * PRIME + ($fieldName == null ? 43 : $fieldName.hashCode());
        final Object $fieldDesc = this.getFieldDesc();
        result = result * PRIME + ($fieldDesc == null ? 43 : $fieldDesc.hashCode());
        final Object $fieldType = this.getFieldType();
        result = result * PRIME + ($fieldType == null ? 43 : $fieldType.hashCode());
        final Object $pagePath = this.getPagePath();
        result = result * PRIME + ($pagePath == null ? 43 : $pagePath.hashCode());
        final Object $dictKey = this.getDictKey();
        result = result * PRIME + ($dictKey == null ? 43 : $dictKey.hashCode());
        final Object $searchMapTxt = this.getSearchMapTxt();
        result = result * PRIME + ($searchMapTxt == null ? 43 : $searchMapTxt.hashCode());
        final Object $formatter = this.getFormatter();
        result = result * PRIME + ($formatter == null ? 43 : $formatter.hashCode());
        final Object $creater = this.getCreater();
        result = result * PRIME + ($creater == null ? 43 : $creater.hashCode());
        final Object $createDate = this.getCreateDate();
        result = result * PRIME + ($createDate == null ? 43 : $createDate.hashCode());
        final Object $config = this.getConfig();
        // Uses the map's content hash, which differs once entries change, so such a bean must not
        // be mutated while it sits in a HashSet or serves as a HashMap key.
        result = result * PRIME + ($config == null ? 43 : $config.hashCode());
        final Object $tableName = this.getTableName();
        result = result * PRIME + ($tableName == null ? 43 : $tableName.hashCode());
        final Object $originalTableName = this.getOriginalTableName();
        result = result * PRIME + ($originalTableName == null ? 43 : $originalTableName.hashCode());
        return result;
    }

    /**
     * Prints every field, including creater and createDate that fastjson leaves out of its JSON;
     * null values appear as the text null and config uses the map's own toString.
     */
    @Override
    public String toString() {
        return "ConfigDTO(id=" + this.getId() + ", fieldName=" + this.getFieldName() + ", fieldDesc=" + this.getFieldDesc() + ", fieldType=" + this.getFieldType() + ", pagePath=" + this.getPagePath() + ", isShow=" + this.getIsShow() + ", dictKey=" + this.getDictKey() + ", isSearch=" + this.getIsSearch() + ", searchMapTxt=" + this.getSearchMapTxt() + ", formatter=" + this.getFormatter() + ", sort=" + this.getSort() + ", creater=" + this.getCreater() + ", createDate=" + this.getCreateDate() + ", columnWidth=" + this.getColumnWidth() + ", config=" + this.getConfig() + ", isExport=" + this.getIsExport() + ", isOrder=" + this.getIsOrder() + ", tableName=" + this.getTableName() + ", originalTableName=" + this.getOriginalTableName() + ")";
    }


}
