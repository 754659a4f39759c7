/*
 * Formats prices as text with a number of decimals picked by scale, and splits a formatted price
 * into three display parts. The public static format fields start out null and are filled by the
 * nested PriceUtilDecimalFormats instance made during class initialization. That instance also
 * registers with the number format manager, so each later localization change swaps in new format
 * objects. getPriceFormat picks one of the six price fields, and both formatting methods go
 * through it. getFormatedPriceParts formats a double, then uses getMajorMinorEnd to find the two
 * cut positions from the tick scale and the separator index.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.Instrument;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormattedPriceUtil {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(FormattedPriceUtil.class);

    /**
     * Two fraction digits with grouping. It is set by localizeFormat, not here, so a reference
     * taken earlier keeps the format from before the last localization change.
     */
    public static DecimalFormat PROFIT_FORMAT;

    /**
     * PRICE_FORMAT_n shows exactly n fraction digits; each one is replaced on every localization
     * change.
     */
    public static DecimalFormat PRICE_FORMAT_0;
    public static DecimalFormat PRICE_FORMAT_1;
    public static DecimalFormat PRICE_FORMAT_2;
    public static DecimalFormat PRICE_FORMAT_3;
    public static DecimalFormat PRICE_FORMAT_4;
    public static DecimalFormat PRICE_FORMAT_5;

    
    /**
     * Building this during class initialization runs localizeFormat once, so every format field is
     * non-null before any method of this class can read it.
     */
    private static final PriceUtilDecimalFormats DECIMAL_FORMATS = new PriceUtilDecimalFormats();
    
    
    /**
     * Returns formatter for price for currency with provided tick scale.
     * 
     * @param tickScale Tick scale of current currency
     * @return price formatter for currency with tick scale
     */
    public static DecimalFormat getPriceFormat(int tickScale) {
    	
        // Scales 0 to 5 pick the matching format; any other value, negative or above 5, falls
        // through to five decimals, so a tick scale of 7 rounds to five digits.
        switch(tickScale) {
            case 0:
                return PRICE_FORMAT_0;
            case 1:
                return PRICE_FORMAT_1;
            case 2:
                return PRICE_FORMAT_2;
            case 3:
                return PRICE_FORMAT_3;
            case 4:
                return PRICE_FORMAT_4;
            case 5:
                return PRICE_FORMAT_5;
        }
        return PRICE_FORMAT_5;
    }
    
    
	/**
	 * Formats price using formatter {@link #getPriceFormat(int)}.
	 * @param price price to format as String using formatter for currency 
	 * 				with scale {@link BigDecimal#scale()} 
	 * @return formatted price for scale of this price, 
	 * 			null if price parameter is null.
	 */
	public static String getFormattedPrice(BigDecimal price) {
        String formattedPrice = null;
		
		if (price != null) {
			// A negative scale is clamped to 0; for example BigDecimal 1E+3 has scale -3 and is
			// shown with no decimals. A scale above 5 still gets five decimals.
			int scale = Math.max(0, price.scale());
			formattedPrice = FormattedPriceUtil.getPriceFormat(scale).format(price);
		}
		return formattedPrice;
	}

	/**
	 * Returns three strings: text before the first cut, between the cuts, and after the second
	 * cut. If a cut lies past the text's end, the warning is logged and the slots from the failing
	 * substring onward stay null.
	 */
	public static String[] getFormatedPriceParts(Instrument instrument,
			double price) {
		DecimalFormat priceFormat = FormattedPriceUtil.getPriceFormat(instrument.getTickScale());
		String formatedPrice = priceFormat.format(price);

		// The format's decimal separator is looked up first, then ','. The result is -1 when the
		// text has neither.
		int commaIndex = formatedPrice.indexOf(priceFormat.getDecimalFormatSymbols().getDecimalSeparator());

		if (commaIndex < 0) {
			commaIndex = formatedPrice.indexOf(',');
		}

		int[] majorMinor = getMajorMinorEnd(price, formatedPrice,
				commaIndex, instrument.getTickScale());

		// For these two instruments the first part is always empty, and the middle part starts at
		// the beginning of the text.
		if (Instrument.BTCUSD.equals(instrument) || Instrument.ETHUSD.equals(instrument)) {
			majorMinor[0] = 0;
		}
		
		int endOfMajor = majorMinor[0];
		int endOfMinor = majorMinor[1];

		String[] result = new String[3];
		try {
			result[0] = formatedPrice.substring(0, endOfMajor);
			result[1] = formatedPrice.substring(endOfMajor, endOfMinor);
			result[2] = formatedPrice.substring(endOfMinor);
		} catch (StringIndexOutOfBoundsException e) {
			LOGGER.warn(e.getMessage());
		}

		return result;
	}

	/**
	 * Returns {end of first part, end of second part}. Any scale and separator index not listed
	 * leaves both at 0, so the whole text lands in the third part; that includes tick scales above
	 * 5, whose text still has five decimals.
	 */
	private static int[] getMajorMinorEnd(double price,
			String formatedPrice, int commaIndex, int pipScale) {
		int[] result = new int[2];

		int pipDecimalScale = pipScale;
		// Scale zero is split by the price's size, not by separator position, and the second part
		// runs to the end. Prices below zero or at 100000 and above keep {0, 0}.
		if (pipScale == 0) {
			if (price >= 0 && price < 1000) {
				result[0] = 0;
				result[1] = formatedPrice.length();
			} else if (price >= 1000 && price < 10000) {
				result[0] = 2;
				result[1] = formatedPrice.length();
			} else if (price >= 10000 && price < 100000) {
				result[0] = 3;
				result[1] = formatedPrice.length();
			}
		} else {
			// Each inner switch keys on the separator index, which counts every character before
			// it, grouping separators included. With '.' as separator, scale 4 and "1.2346" (index
			// 1) give cuts 3 and 5: "1.2", "34", "6"; scale 2 and "12.34" give "12.", "34", "".
			switch (pipDecimalScale) {
			case 0:
				switch (commaIndex) {
				case  - 1:
					result[0] = 2;
					result[1] = 4;
					break;
				case 4:
					result[0] = 2;
					result[1] = 5;
					break;
				case 5:
					result[0] = 3;
					result[1] = 6;
					break;
				case 6:
					result[0] = 4;
					result[1] = 7;
					break;
				}
				break;
			case 1:
				switch (commaIndex) {
				// With a single decimal the cuts start at 0, so "12.3" splits into "", "12.", "3".
				case 2:
					result[0] = 0;
					result[1] = 3;
					break;
				case 3:
					result[0] = 0;
					result[1] = 4;
					break;
				case 4:
					result[0] = 2;
					result[1] = 5;
					break;
				case 5:
					result[0] = 3;
					result[1] = 6;
					break;
				case 6:
					result[0] = 4;
					result[1] = 7;
					break;
				}
				break;
			case 2:
				switch (commaIndex) {
				case 2:
					result[0] = 3;
					result[1] = 5;
					break;
				case 3:
					result[0] = 4;
					result[1] = 6;
					break;
				case 4:
					result[0] = 2;
					result[1] = 5;
					break;
				case 5:
					result[0] = 3;
					result[1] = 6;
					break;
				case 6:
					result[0] = 4;
					result[1] = 7;
					break;
				}
				break;
			case 3:
				switch (commaIndex) {
				case 1:
					result[0] = 2;
					result[1] = 4;
					break;
				case 2:
					result[0] = 3;
					result[1] = 5;
					break;
				case 3:
					result[0] = 4;
					result[1] = 6;
					break;
				case 4:
					result[0] = 5;
					result[1] = 7;
					break;
				case 5:
					result[0] = 6;
					result[1] = 8;
					break;
				case 6:
					result[0] = 7;
					result[1] = 9;
					break;
				}
				break;
			case 4:
				switch (commaIndex) {
				case 1:
					result[0] = 3;
					result[1] = 5;
					break;
                case 2:
                    result[0] = 4;
                    result[1] = 6;
                    break;
				}
				break;
			case 5:
				switch (commaIndex) {
				case 1:
					result[0] = 4;
					result[1] = 6;
					break;
				case 2:
					result[0] = 5;
					result[1] = 7;
					break;
				}
				break;
			}
		}

		return result;
	}



    /**
     * Creates the localized price and profit formats and recreates them
     * when the number format localization changes.
     */
    private static class PriceUtilDecimalFormats implements INumberFormatLocalizable {
        
        ///// PROFIT FORMAT PATTERN
        private static final String PROFIT_FORMAT_PROFIT = ",##0.00";
        
        ///// PRICE FORMAT PATTERNS
        private static final String PRICE_FORMAT_PATTERN_0 = "0";
        private static final String PRICE_FORMAT_PATTERN_1 = "0.0";
        private static final String PRICE_FORMAT_PATTERN_2 = "0.00";
        private static final String PRICE_FORMAT_PATTERN_3 = "0.000";
        private static final String PRICE_FORMAT_PATTERN_4 = "0.0000";
        private static final String PRICE_FORMAT_PATTERN_5 = "0.00000";

        /**
         * Formats are built before registering, so the fields are set even if the manager calls
         * back at once.
         */
        public PriceUtilDecimalFormats() {
                localizeFormat();

                JLocalizableNumberFormatManager.add(this);
        }
        
        /**
        * Creates a separate formatter instance for each profit and price
        * format pattern.
        */
        public void localizeFormat() {

            FormattedPriceUtil.PROFIT_FORMAT = initFormat(PROFIT_FORMAT_PROFIT);
            
            FormattedPriceUtil.PRICE_FORMAT_0 = initFormat(PRICE_FORMAT_PATTERN_0);
            FormattedPriceUtil.PRICE_FORMAT_1 = initFormat(PRICE_FORMAT_PATTERN_1);
            FormattedPriceUtil.PRICE_FORMAT_2 = initFormat(PRICE_FORMAT_PATTERN_2);
            FormattedPriceUtil.PRICE_FORMAT_3 = initFormat(PRICE_FORMAT_PATTERN_3);
            FormattedPriceUtil.PRICE_FORMAT_4 = initFormat(PRICE_FORMAT_PATTERN_4);
            FormattedPriceUtil.PRICE_FORMAT_5 = initFormat(PRICE_FORMAT_PATTERN_5);
        }
        
        /**
         * Grouping is forced on after applyPattern, because DecimalFormat turns grouping off for
         * patterns without a grouping separator such as "0.00". So 12345.6 under "0.00" shows its
         * integer digits grouped in threes.
         */
        private DecimalFormat initFormat(String pattern) {
                DecimalFormat decimalFormat = JLocalizableNumberFormatManager.getNumberFormat()
                                                .getDecimalFormatInstance();
                
                decimalFormat.applyPattern(pattern);
                
                decimalFormat.setGroupingUsed(true); 
                decimalFormat.setGroupingSize(3);
                
                return decimalFormat;
        }
    }
}
