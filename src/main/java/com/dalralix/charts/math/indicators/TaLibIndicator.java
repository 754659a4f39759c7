/*
 * Wraps one TA-Lib function as an indicator. The constructor reads the function's meta data once
 * and turns its inputs, optional inputs and outputs into the platform's parameter descriptions,
 * which the getters then return by index. calculate drops the leading values where some input is
 * still missing, passes the rest, the chosen options and fresh output buffers to this object's
 * CoreMetaData, calls the function and copies what it wrote back into full-length arrays. The
 * arrays are padded with NaN for double outputs and zero for int outputs. The set calls and
 * callFunc all go through the one CoreMetaData, so calculate is synchronized to keep one
 * calculation's inputs and buffers from mixing with another's.
 */
package com.dalralix.charts.math.indicators;

import com.dalralix.api.IBar;
import com.dalralix.api.indicators.DoubleRangeDescription;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.indicators.IndicatorInfo;
import com.dalralix.api.indicators.InputParameterInfo;
import com.dalralix.api.indicators.IntegerListDescription;
import com.dalralix.api.indicators.IntegerRangeDescription;
import com.dalralix.api.indicators.OptInputDescription;
import com.dalralix.api.indicators.OptInputParameterInfo;
import com.dalralix.api.indicators.OutputParameterInfo;
import com.tictactec.ta.lib.MAType;
import com.tictactec.ta.lib.MInteger;
import com.tictactec.ta.lib.meta.CoreMetaData;
import com.tictactec.ta.lib.meta.annotation.FuncFlags;
import com.tictactec.ta.lib.meta.annotation.FuncInfo;
import com.tictactec.ta.lib.meta.annotation.InputParameterType;
import com.tictactec.ta.lib.meta.annotation.IntegerList;
import com.tictactec.ta.lib.meta.annotation.IntegerRange;
import com.tictactec.ta.lib.meta.annotation.OptInputParameterType;
import com.tictactec.ta.lib.meta.annotation.OutputFlags;
import com.tictactec.ta.lib.meta.annotation.OutputParameterType;
import com.tictactec.ta.lib.meta.annotation.RealList;
import com.tictactec.ta.lib.meta.annotation.RealRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A built-in indicator: one function of TA-Lib, described and called by its name through the
 * library's meta data (which gives no title where the function has no hint: the name is the title). A price input (several prices of each bar) is a BAR input; a number input
 * a DOUBLE one. Functions that overlap the prices are drawn over the chart, the others on a sub
 * panel.
 */
public class TaLibIndicator implements IIndicator {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaLibIndicator.class);

    private final CoreMetaData function;
    private final IndicatorInfo indicatorInfo;
    private final InputParameterInfo[] inputs;
    private final OptInputParameterInfo[] optInputs;
    private final OutputParameterInfo[] outputs;

    /**
     * @throws IllegalArgumentException when TA-Lib has no function of the name
     */
    public TaLibIndicator(String functionName) {
        try {
            function = CoreMetaData.getInstance(functionName);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No TA-Lib function " + functionName, e);
        }
        FuncInfo info = function.getFuncInfo();
        // The title falls back to the name when the hint is empty. The two flag tests pass on
        // whether the function has an unstable period and whether it overlaps the prices.
        indicatorInfo = new IndicatorInfo(info.name(), info.hint().isEmpty() ? info.name() : info.hint(), info.group(),
                info.nbInput(), info.nbOptInput(), info.nbOutput(), (info.flags() & FuncFlags.TA_FUNC_FLG_UNST_PER) != 0,
                (info.flags() & FuncFlags.TA_FUNC_FLG_OVERLAP) != 0);
        inputs = new InputParameterInfo[info.nbInput()];
        for (int i = 0; i < inputs.length; i++) {
            com.tictactec.ta.lib.meta.annotation.InputParameterInfo in = function.getInputParameterInfo(i);
            // Only a price input becomes BAR. Integer and real inputs are both described as
            // DOUBLE, and setInput turns an integer input's numbers back into ints when the
            // function is called.
            inputs[i] = new InputParameterInfo(in.paramName(), in.type() == InputParameterType.TA_Input_Price
                    ? InputParameterInfo.Type.BAR : InputParameterInfo.Type.DOUBLE, false);
        }
        optInputs = new OptInputParameterInfo[info.nbOptInput()];
        for (int i = 0; i < optInputs.length; i++) {
            // Each optional input keeps the library's display name, and optInputDescription builds
            // its range or list from the input's kind.
            optInputs[i] = new OptInputParameterInfo(function.getOptInputParameterInfo(i).displayName(),
                    optInputDescription(i));
        }
        outputs = new OutputParameterInfo[info.nbOutput()];
        for (int i = 0; i < outputs.length; i++) {
            com.tictactec.ta.lib.meta.annotation.OutputParameterInfo out = function.getOutputParameterInfo(i);
            // Only an integer output becomes INT; every other output is DOUBLE. drawingStyle
            // derives the style from the output's flags.
            outputs[i] = new OutputParameterInfo(out.paramName(), out.type() == OutputParameterType.TA_Output_Integer
                    ? OutputParameterInfo.Type.INT : OutputParameterInfo.Type.DOUBLE, drawingStyle(out.flags()));
        }
    }

    /** The names of all TA-Lib functions. */
    public static List<String> getFunctionNames() {
        List<String> names = new ArrayList<>();
        try {
            // IndicatorsProvider registers each name listed here under the upper-cased key, unless
            // a service indicator already took it. A failure is logged and the names gathered so
            // far, possibly none, are returned.
            CoreMetaData.forEachFunc(function -> names.add(function.getFuncInfo().name()));
        } catch (Exception e) {
            LOGGER.error("TA-Lib functions not listed", e);
        }
        return names;
    }

    private OptInputDescription optInputDescription(int index) {
        OptInputParameterType type = function.getOptInputParameterInfo(index).type();
        // There are four kinds of optional input. Integer ranges and integer lists keep their
        // shape. Real ranges, and real lists (through the default branch), both become a
        // DoubleRangeDescription, which is why calculate sends any double description through
        // setOptInputParamReal.
        switch (type) {
            case TA_OptInput_IntegerRange:
                IntegerRange integerRange = function.getOptInputIntegerRange(index);
                return new IntegerRangeDescription(integerRange.defaultValue(), integerRange.min(), integerRange.max());
            case TA_OptInput_IntegerList:
                IntegerList integerList = function.getOptInputIntegerList(index);
                // The list keeps the default, the allowed values and their display strings side by
                // side.
                return new IntegerListDescription(integerList.defaultValue(), integerList.value(), integerList.string());
            case TA_OptInput_RealRange:
                RealRange realRange = function.getOptInputRealRange(index);
                return new DoubleRangeDescription(realRange.defaultValue(), realRange.min(), realRange.max());
            default:
                RealList realList = function.getOptInputRealList(index);
                // A real list becomes the range from its smallest to its largest value. For
                // example, values {3.0, 1.0, 2.0} sort to {1.0, 2.0, 3.0} and give the range 1.0
                // to 3.0 with the list's default. Sorting a clone leaves the array the annotation
                // returned in its own order.
                double[] values = realList.value().clone();
                Arrays.sort(values);
                return new DoubleRangeDescription(realList.defaultValue(), values[0], values[values.length - 1]);
        }
    }

    private static OutputParameterInfo.DrawingStyle drawingStyle(int flags) {
        // The flags are tested in a fixed order, so the first style that matches wins. Flags with
        // both the histogram and dot bits give HISTOGRAM; flags with none of the three bits give
        // LINE.
        if ((flags & OutputFlags.TA_OUT_HISTO) != 0) {
            return OutputParameterInfo.DrawingStyle.HISTOGRAM;
        }
        if ((flags & OutputFlags.TA_OUT_DASH_LINE) != 0) {
            return OutputParameterInfo.DrawingStyle.DASH_LINE;
        }
        if ((flags & OutputFlags.TA_OUT_DOT) != 0) {
            return OutputParameterInfo.DrawingStyle.DOTS;
        }
        return OutputParameterInfo.DrawingStyle.LINE;
    }

    @Override
    public IndicatorInfo getIndicatorInfo() {
        return indicatorInfo;
    }

    @Override
    public InputParameterInfo getInputParameterInfo(int index) {
        return inputs[index];
    }

    @Override
    public OptInputParameterInfo getOptInputParameterInfo(int index) {
        return optInputs[index];
    }

    @Override
    public OutputParameterInfo getOutputParameterInfo(int index) {
        return outputs[index];
    }

    /**
     * Calls the function over the inputs from their first element where every input has a value
     * (a parent indicator's output has none before its look back); an optional input that is not
     * a number keeps the function's default.
     */
    @Override
    public synchronized Object[] calculate(Object[] inputValues, Object[] optParams) {
        // The size comes from the first input alone, so every input must be at least that long.
        // With no inputs the size is 0, nothing is counted, and empty results are returned without
        // calling the library.
        int size = inputValues.length == 0 ? 0 : java.lang.reflect.Array.getLength(inputValues[0]);
        // For example, a double input {NaN, NaN, 5, 6, 7} and a bar input {null, b, b, b, b} give
        // start 2, size 5 and count 3. Only the values at indexes 2 to 4 reach the library.
        int start = firstComplete(inputValues, size);
        int count = size - start;
        // results have the full input length and are what the caller gets; raw has one buffer per
        // output with room for the trimmed count, which the library writes into.
        Object[] results = new Object[outputs.length];
        Object[] raw = new Object[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i].getType() == OutputParameterInfo.Type.INT) {
                results[i] = new int[size];
                raw[i] = new int[Math.max(count, 0)];
            } else {
                double[] values = new double[size];
                // Prefilling with NaN leaves every double output position the library does not
                // reach (before start plus begin) as NaN. Int outputs stay 0 there instead.
                Arrays.fill(values, Double.NaN);
                results[i] = values;
                raw[i] = new double[Math.max(count, 0)];
            }
        }
        // When every position lacks some input, the padded results go back as they are and the
        // library is not called.
        if (count <= 0) {
            return results;
        }
        for (int i = 0; i < inputs.length; i++) {
            setInput(i, inputValues[i], start, size);
        }
        for (int i = 0; i < optInputs.length; i++) {
            // A missing optParams, one shorter than the options, or a value that is not a Number
            // all skip the set call, so that option keeps the library's default.
            Object value = optParams != null && i < optParams.length ? optParams[i] : null;
            if (!(value instanceof Number)) {
                continue;
            }
            if (optInputs[i].getDescription() instanceof DoubleRangeDescription) {
                function.setOptInputParamReal(i, ((Number) value).doubleValue());
            } else if (optInputs[i].getDescription() instanceof IntegerListDescription) {
                // the library's only lists are the kinds of moving average, taken by their names
                function.setOptInputParamInteger(i, MAType.values()[((Number) value).intValue()].name());
            } else {
                function.setOptInputParamInteger(i, ((Number) value).intValue());
            }
        }
        // The output buffers must be handed over before callFunc, which fills them from index 0.
        for (int i = 0; i < outputs.length; i++) {
            if (outputs[i].getType() == OutputParameterInfo.Type.INT) {
                function.setOutputParamInteger(i, raw[i]);
            } else {
                function.setOutputParamReal(i, raw[i]);
            }
        }
        MInteger begin = new MInteger();
        MInteger length = new MInteger();
        try {
            // the library gives a function its options (none, or the defaults of those not set) when asked its lookback
            function.getLookback();
            // The call runs over indexes 0 to count - 1 of the trimmed inputs. begin receives the
            // first of those indexes that has a result, and length the number of results written
            // to raw.
            function.callFunc(0, count - 1, begin, length);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(indicatorInfo.getName() + " not calculated", e);
        }
        for (int i = 0; i < outputs.length; i++) {
            // Each result is shifted back by the dropped prefix and the function's own begin. With
            // size 20, start 2 and count 18, a function that returns begin 4 and length 14 has
            // raw[0..13] copied into results[6..19].
            System.arraycopy(raw[i], 0, results[i], start + begin.value, length.value);
        }
        return results;
    }

    /** The first index where no input is NaN or a missing bar. */
    private static int firstComplete(Object[] inputValues, int size) {
        // start carries over from one input to the next and only grows. Each input skips its own
        // NaN values or null bars from wherever the previous inputs left off. An input that is not
        // a double array is taken to be an IBar array.
        int start = 0;
        for (Object input : inputValues) {
            if (input instanceof double[]) {
                double[] values = (double[]) input;
                while (start < size && Double.isNaN(values[start])) {
                    start++;
                }
            } else {
                IBar[] bars = (IBar[]) input;
                while (start < size && bars[start] == null) {
                    start++;
                }
            }
        }
        return start;
    }

    private void setInput(int index, Object values, int start, int size) {
        if (inputs[index].getType() == InputParameterInfo.Type.BAR) {
            // Bars are split into the five price arrays, covering positions start to size - 1.
            IBar[] bars = Arrays.copyOfRange((IBar[]) values, start, size);
            double[] open = new double[bars.length];
            double[] high = new double[bars.length];
            double[] low = new double[bars.length];
            double[] close = new double[bars.length];
            double[] volume = new double[bars.length];
            for (int i = 0; i < bars.length; i++) {
                open[i] = bars[i].getOpen();
                high[i] = bars[i].getHigh();
                low[i] = bars[i].getLow();
                close[i] = bars[i].getClose();
                volume[i] = bars[i].getVolume();
            }
            // A zero-filled array of the same length is passed as the sixth price argument, since
            // bars give nothing for it.
            function.setInputParamPrice(index, open, high, low, close, volume, new double[bars.length]);
            return;
        }
        double[] numbers = Arrays.copyOfRange((double[]) values, start, size);
        if (function.getInputParameterInfo(index).type() == InputParameterType.TA_Input_Integer) {
            // For integer inputs each number is truncated by the cast; for example, 2.9 becomes 2.
            function.setInputParamInteger(index, Arrays.stream(numbers).mapToInt(v -> (int) v).toArray());
        } else {
            function.setInputParamReal(index, numbers);
        }
    }
}
