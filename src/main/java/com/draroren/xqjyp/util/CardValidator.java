package com.draroren.xqjyp.util;

public class CardValidator {

    /**
     * Checks a bank card number (16 to 19 digits, Luhn check digit). Returns "true" when it is
     * valid, otherwise the message to show.
     */
    public static String validate(String cardNo) {
        if (cardNo == null || cardNo.trim().isEmpty()) {
            return "银行卡号不能为空！";
        }
        String number = cardNo.trim();
        if (!number.matches("\\d+")) {
            return "银行卡号只能包含数字！";
        }
        if (number.length() < 16 || number.length() > 19) {
            return "银行卡号长度必须为16到19位！";
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        if (sum % 10 != 0) {
            return "银行卡号校验失败，请核对后重新输入！";
        }
        return "true";
    }
}
