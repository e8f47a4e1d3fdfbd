/*
 * Builds the next serial number from a prefix, 'YY' by default, a hyphen and a counter padded to
 * four digits. The previous value has the prefix and hyphen stripped, then is parsed and
 * incremented. With no previous value the counter starts at 1.
 */
package com.vallania.rule;

import com.alibaba.fastjson.JSONObject;
import com.vallania.handler.IFillRuleHandler;

import org.apache.commons.lang3.StringUtils;

public class OrderNumberCode implements IFillRuleHandler {

    @Override
    public JSONObject execute(JSONObject params, JSONObject formData, String numberCode) {
        int currentNumber = 1;
        JSONObject jsonObject = new JSONObject();
        String prefix = "YY";

        if (params != null) {
            Object obj = params.get("prefix");
            if (obj != null) {
                prefix = obj.toString();
            }
        }

        // executeRule stores back the bare number it issued last ("0001"); a whole code ("YY-0001") reads the same
        if (numberCode != null && !numberCode.isEmpty()) {
            // For example, prefix 'YY' and 'YY-0009' give 10, formatted as '0010'. A remainder
            // that is not an integer throws NumberFormatException.
            currentNumber = Integer.parseInt(StringUtils.removeStart(numberCode, prefix + "-")) + 1;
        }


        String numberString = null;
        if (currentNumber <= 9999) {
            numberString = String.format("%04d", currentNumber);
        } else {
            numberString = String.format("%05d", currentNumber);
        }

        // The hyphen is returned inside prefix, not number.
        jsonObject.put("prefix", prefix + "-");
        jsonObject.put("number", numberString);
        return jsonObject;
    }

}
