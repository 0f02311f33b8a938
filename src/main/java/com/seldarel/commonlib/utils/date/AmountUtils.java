package com.seldarel.commonlib.utils.date;

import java.math.BigDecimal;

/**
 * Money amounts.
 */
public class AmountUtils {

    /**
     * 分转元: an amount in fen as yuan with two decimals, e.g. 1234 gives "12.34".
     */
    public static String changeF2Y(long amount) {
        // Scale 2 moves the point two places left and keeps both decimals, so -5 gives "-0.05" and
        // 100 gives "1.00".
        return BigDecimal.valueOf(amount, 2).toPlainString();
    }
}
