/*
 * Supplies default account settings, commission objects and the threshold lists and labels for
 * deposit, equity and turnover spinners. Each static method checks GreedContext.isJapanWL() on
 * every call and returns a JPY-based variant when it is true and the default variant otherwise, so
 * results follow the flag's current value. The limit arrays come from the key sets of the maps
 * held by a Commissions or CommissionsJP instance. getLimits picks one of the two key lists and
 * can prepend a 0.0 lower bound, while the label methods return hand-written display strings for
 * the same kinds of thresholds.
 */
package com.dalralix.dds2.greed.gui.component.strategy;

import com.dalralix.api.ICurrency;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.system.Commissions;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.AbstractCurrencyConverter;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AccountSettingsProvider {

    /**
     * Starting balance is 50000 by default and 1000000 when the Japan flag is set.
     */
    public static double getInitialDeposit() {
        double initialDeposit = 50000.d;
        if (GreedContext.isJapanWL()) {
            initialDeposit = 1000000.d;
        }
        return initialDeposit;
    }

    /**
     * Returns 200 by default and 100 under the Japan flag.
     */
    public static int getMarginCutLevel() {
        int mc = 200;
        if (GreedContext.isJapanWL()) {
            mc = 100;
        }
        return mc;
    }

    /**
     * Returns 100 by default and 25 under the Japan flag.
     */
    public static int getLeverage() {
        int leverage = 100;
        if (GreedContext.isJapanWL()) {
            leverage = 25;
        }
        return leverage;
    }

    /**
     * Returns 30 by default and 25 under the Japan flag, so only the default branch differs from
     * the regular leverage.
     */
    public static int getWeekendLeverage() {
        int weekendLeverage = 30;
        if (GreedContext.isJapanWL()) {
            weekendLeverage = 25;
        }
        return weekendLeverage;
    }

    /**
     * Defaults to zero, so a non-zero value comes only from the Japan branch, which returns 2000.
     */
    public static double getMarginCallEquity() {
        double mcEquity = 0.d;
        if (GreedContext.isJapanWL()) {
            mcEquity = 2000.d;
        }
        return mcEquity;
    }

    /**
     * Under the Japan flag the only choice is JPY. Otherwise the major currencies are copied into
     * an array whose order follows the set's iteration order.
     */
    public static ICurrency[] getAccountCurrencies() {
        ICurrency[] currencies;
        if (GreedContext.isJapanWL()) {
            currencies = new ICurrency[] {JFCurrency.getInstance("JPY")};
        } else {
            Set<ICurrency> majors = AbstractCurrencyConverter.getMajors();
            currencies = majors.toArray(new ICurrency[majors.size()]);
        }
        return currencies;
    }

    /**
     * Both branches add ten labels in ascending order. Some are literal strings and the rest are
     * localized through a "million" or "billion" key that receives the comparison sign and then
     * the amount as arguments.
     */
    public static List<String> getDepositSpinnerLabels() {
        List<String> deposits = new ArrayList<String>();
        if (GreedContext.isJapanWL()) {
            deposits.add("< 500,000 JPY");
            deposits.add("\u2265 500,000 JPY");
            // For example, this call passes "≥" and "1" to the "commissions.million.jpy" text, so
            // the resulting label depends on that localized template.
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "1"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "2.5"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "5"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "25"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "50"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "100"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "500"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "1"));
        } else {
            // Default labels carry no currency suffix, and the thousands are separated by spaces.
            deposits.add("< 5 000");
            deposits.add("\u2265 5 000");
            deposits.add("\u2265 10 000");
            deposits.add("\u2265 25 000");
            deposits.add("\u2265 50 000");
            deposits.add("\u2265 250 000");
            deposits.add("\u2265 500 000");
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "1"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "5"));
            deposits.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "10"));
        }
        return deposits;
    }

    /**
     * Same ten-per-branch sequence as the deposit labels, applied to equity thresholds.
     */
    public static List<String> getEquitySpinnerLabels() {
        List<String> equities = new ArrayList<String>();
        if (GreedContext.isJapanWL()) {
            equities.add("< 500,000 JPY");
            equities.add("\u2265 500,000 JPY");
            equities.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "1"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "2.5"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "5"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "25"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "50"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "100"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "500"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "1"));
        } else {
            equities.add("< 5 000");
            equities.add("\u2265 5 000");
            equities.add("\u2265 10 000");
            equities.add("\u2265 25 000");
            equities.add("\u2265 50 000");
            equities.add("\u2265 250 000");
            equities.add("\u2265 500 000");
            equities.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "1"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "5"));
            equities.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "10"));
        }
        return equities;
    }

    /**
     * The Japan branch has ten labels, starting with a "<" bucket below 500 million JPY. The
     * default branch has nine labels, all "≥", starting at 5 million.
     */
    public static List<String> getTurnoverSpinnerLabels() {
        List<String> turnover = new ArrayList<String>();
        if (GreedContext.isJapanWL()) {
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "<", "500"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million.jpy", "\u2265", "500"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "1"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "2.5"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "5"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "25"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "50"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "100"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "200"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion.jpy", "\u2265", "400"));
        } else {
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "5"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "10"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "25"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "50"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "250"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.million", "\u2265", "500"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion", "\u2265", "1"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion", "\u2265", "2"));
            turnover.add(LocalizationManager.getTextWithArguments("commissions.billion", "\u2265", "4"));
        }
        return turnover;
    }

    /**
     * Both commission variants are built on every call whatever the flag is, and getLimits chooses
     * between them. The key sets are copied into new ArrayLists because getLimits inserts into the
     * chosen list, and a map's key set view does not support add.
     */
    public static Double[] getDepositLimits() {
        List<Double> defaultDepositLimitsList = new ArrayList<Double>(new Commissions(false).getDepositLimits().keySet());
        List<Double> japaneseDepositLimitsList = new ArrayList<Double>(new CommissionsJP().getDepositLimits().keySet());
        // Passing true prepends 0.0, so the first array entry is a zero lower bound ahead of the
        // map's keys.
        return getLimits(defaultDepositLimitsList, japaneseDepositLimitsList, true);
    }

    /**
     * Built the same way as getDepositLimits, so a 0.0 lower bound is prepended in either branch.
     */
    public static Double[] getEquityLimits() {
        List<Double> defaultEquityLimitsList = new ArrayList<Double>(new Commissions(false).getEquityLimits().keySet());
        List<Double> japaneseEquityLimitsList = new ArrayList<Double>(new CommissionsJP().getEquityLimits().keySet());
        return getLimits(defaultEquityLimitsList, japaneseEquityLimitsList, true);
    }

    public static Double[] getTurnoverLimits() {
        List<Double> defaultTurnoverLimitsList = new ArrayList<Double>(new Commissions(false).getTurnoverLimits().keySet());
        List<Double> japaneseTurnoverLimitsList = new ArrayList<Double>(new CommissionsJP().getTurnoverLimits().keySet());
        // Only the Japan turnover list gets a leading 0.0, and it is added here rather than in
        // getLimits. If the Japan keys were [a, b], the result would be [0.0, a, b].
        japaneseTurnoverLimitsList.add(0,0.0);
        // addFirst is false, so the default turnover array starts directly at its first map key
        // with no zero in front.
        return getLimits(defaultTurnoverLimitsList, japaneseTurnoverLimitsList, false);
    }

    /**
     * Outside the Japan flag this builds Commissions with guaranteeDeposit set to false.
     */
    public static Commissions createCommissions() {
        if (GreedContext.isJapanWL()) {
            return new CommissionsJP();
        }
        return new Commissions(false);
    }

    /**
     * The guaranteeDeposit argument only takes effect in the default branch; the Japan branch
     * ignores it.
     */
    public static Commissions createCommissions(boolean guaranteeDeposit) {
        if (GreedContext.isJapanWL()) {
            return new CommissionsJP();
        }
        return new Commissions(guaranteeDeposit);
    }


    /**
     * Returns the Japan list when the flag is set, otherwise the default list, optionally with 0.0
     * inserted at index 0. The array order is whatever order the caller built the list in.
     */
    private static Double[] getLimits(List<Double> defaultLimits, List<Double> japaneseLimits, boolean addFirst) {
        List<Double> limitsList;
        if (GreedContext.isJapanWL()) {
            limitsList = japaneseLimits;
        } else {
            limitsList = defaultLimits;
        }

        if (addFirst) {
            // This inserts into the list the caller passed in. Each public caller builds new lists
            // per call, so repeated calls do not pile up leading zeros.
            limitsList.add(0,0.0);
        }

        // Passing a presized array lets toArray fill it directly with the boxed Double values.
        return limitsList.toArray(new Double[limitsList.size()]);
    }
}
