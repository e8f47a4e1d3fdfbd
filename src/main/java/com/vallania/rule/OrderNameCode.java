/*
 * Builds a serial code whose prefix is the initials of form values and whose number is a counter
 * padded to a width set by number_bit. execute turns each string in formData's value array into
 * initials with ChineseToPinyinUtils.getFirstSpell, joining the parts with part_type when it is
 * set. It then asks numberCode for the counter that follows the previous value. prefix and number
 * go into the result only when they are non-empty. main is a manual demo of the bracket
 * replacement.
 */
package com.vallania.rule;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vallania.handler.IFillRuleHandler;
import com.vallania.util.ChineseToPinyinUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 中英文组合流水号生成规则
 */
public class OrderNameCode implements IFillRuleHandler {

    private static final Logger log =  LoggerFactory.getLogger(OrderNameCode.class);


    @Override
    public JSONObject execute(JSONObject params, JSONObject formData, String numberCode) {
        Integer numberBit = params.getInteger("number_bit");
        String partType = params.getString("part_type");
        JSONObject jsonObject = new JSONObject();
        String prefix = "";
        // formData must hold a value array; otherwise value is null and value.size() throws
        // NullPointerException.
        JSONArray value = formData.getJSONArray("value");
        /**
         * 处理首字母转拼音
         */
        for (int i = 0; i < value.size(); i++) {
            String dataMsgs = value.getString(i);
            // 替换表达式，匹配中文和英文的左右括号
            String dataMsg = dataMsgs.replaceAll("[（]|[）]|[(]|[)]"," ");
            // part_type goes only between parts. For example, three values with part_type '-' give
            // A-B-C, each letter group being one value's initials. If the initials so far are
            // empty, the next part is appended with no separator.
            if (ObjectUtil.isNotEmpty(prefix)) {
               if (!ObjectUtil.isNotEmpty(partType)) {
                   prefix = prefix  + ChineseToPinyinUtils.getFirstSpell(dataMsg);
               } else {
                   prefix = prefix  + partType + ChineseToPinyinUtils.getFirstSpell(dataMsg);
               }

          } else {
               prefix =  prefix + ChineseToPinyinUtils.getFirstSpell(dataMsg);
           }
        }

        /**
         * 流水号生成规则
         */
        String numberString = numberCode(numberBit, numberCode);

        // part_type is appended once more only when a number follows, so prefix plus number reads
        // like A-B-0001; with no number, the prefix ends without a separator.
        if (ObjectUtil.isNotEmpty(prefix)) {
            if (ObjectUtil.isNotEmpty(numberString)) {
                if (ObjectUtil.isNotEmpty(partType)) {
                    jsonObject.put("prefix", prefix + partType);

                } else {
                    jsonObject.put("prefix", prefix);

                }
                jsonObject.put("number", numberString);

            } else {
                jsonObject.put("prefix", prefix);

            }

        }

        // Runs whatever the prefix holds. With empty initials the result holds only number, and
        // with neither part it is an empty object.
        if (ObjectUtil.isNotEmpty(numberString)) {

            jsonObject.put("number", numberString);
        }
        return jsonObject;
    }

    /**
     * Prints a sample string after bracket replacement, then its initials; execute does not use
     * it.
     */
    public static void main(String[] args) {

        String s = "星河数码(北方)咨询工作室(样例)";
        // 替换表达式，匹配中文和英文的左右括号
        String aa = s.replaceAll("[（]|[）]|[(]|[)]"," ");
        System.out.println(aa);
        String firstSpell = ChineseToPinyinUtils.getFirstSpell(aa);
        System.out.println(firstSpell);
    }


    /**
     * 流水号生成规则
     */
    private String  numberCode(Integer numberBit, String numberCode) {
        // With no previous value the counter starts at 1. Otherwise the previous value must parse
        // as an int, leading zeros allowed, so '0041' gives 42.
        int currentNumber = 1;
        boolean flag = true;
        if (ObjectUtil.isNotEmpty(numberCode)) {
            currentNumber = Integer.parseInt(numberCode) + 1;
            flag = false;
        }
        String numberString = null;
        // number_bit is the minimum width, from 1 to 5. Each block pads to that width and widens
        // with the value up to six digits. For example, width 3 turns 42 into '042' and 1000 into
        // '1000'.
        if (ObjectUtil.isNotEmpty(numberBit)) {
            // Width 1 never adds zeros, since each format width equals the digit count of its
            // range.
            if (numberBit == 1) {
                if (currentNumber <= 9) {
                    numberString = String.format("%01d", currentNumber);

                } else if (currentNumber <= 99) {
                    numberString = String.format("%02d", currentNumber);

                } else if (currentNumber <= 999) {
                    numberString = String.format("%03d", currentNumber);

                }  else if (currentNumber <= 9999) {
                    numberString = String.format("%04d", currentNumber);

                } else if (currentNumber <= 99999) {
                    numberString = String.format("%05d", currentNumber);

                } else if (currentNumber <= 999999) {
                    numberString = String.format("%06d", currentNumber);
                }
            }
            if (numberBit == 2) {
                if (currentNumber <= 99) {
                    numberString = String.format("%02d", currentNumber);

                } else if (currentNumber <= 999) {
                    numberString = String.format("%03d", currentNumber);

                }  else if (currentNumber <= 9999) {
                    numberString = String.format("%04d", currentNumber);

                } else if (currentNumber <= 99999) {
                    numberString = String.format("%05d", currentNumber);

                } else if (currentNumber <= 999999) {
                    numberString = String.format("%06d", currentNumber);
                }
            }
            if (numberBit == 3) {
                if (currentNumber <= 999) {
                    numberString = String.format("%03d", currentNumber);

                }  else if (currentNumber <= 9999) {
                    numberString = String.format("%04d", currentNumber);

                } else if (currentNumber <= 99999) {
                    numberString = String.format("%05d", currentNumber);

                } else if (currentNumber <= 999999) {
                    numberString = String.format("%06d", currentNumber);
                }
            }
            if (numberBit == 4) {
                if (currentNumber <= 9999) {
                    numberString = String.format("%04d", currentNumber);

                } else if (currentNumber <= 99999) {
                    numberString = String.format("%05d", currentNumber);

                } else if (currentNumber <= 999999) {
                    numberString = String.format("%06d", currentNumber);
                }
            }
            if (numberBit == 5) {
                if (currentNumber <= 99999) {
                    numberString = String.format("%05d", currentNumber);

                } else if (currentNumber <= 999999) {
                    numberString = String.format("%06d", currentNumber);

                }
            }
        }
        // Null when number_bit is null, falls outside 1 to 5, or the counter exceeds 999999;
        // execute then puts no number.
        return numberString;

    }

}
