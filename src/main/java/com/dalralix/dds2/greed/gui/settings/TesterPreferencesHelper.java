/*
 * Saves a tester settings bean into a java.util.prefs node and rebuilds an equal bean from such a
 * node. saveTesterBeanInNode writes plain keys for scalars and enum names, Base64 text of Java
 * serialization for a few objects, a child node for overnights, and a testerOptimization child for
 * optimization inputs and results. Those maps use an indexed layout: a nameCount key plus child
 * nodes name0, name1 and so on, built by saveMap and walked by readMap. readFromNode reads the
 * same keys with inline defaults and builds the range, account, custom and optimization sub-beans
 * before assembling the tester bean. The two sides must agree on every key name and layout.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.system.Commissions;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.api.system.Overnights;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.agent.strategy.params.Variable;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizationType;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.OptimizerPreset;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.AdvancedOptimizationResult;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.AdvancedOptimizationResults;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.IAdvancedOptimizationResults;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.advanced.OptimizationParameter;
import com.dalralix.dds2.greed.gui.component.strategy.tester.MessagesFileContainer;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.AccountSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.CustomSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.OptimizationSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.RangeSettingsBean;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;
import com.dalralix.dds4.common.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods; a value saved here can be read back only if readFromNode asks for the
 * same key, with the same type, that saveTesterBeanInNode wrote.
 */
final class TesterPreferencesHelper {

    /**
     * Logs only recoverable failures: optimization data that could not be stored or restored, and
     * File values whose canonical path could not be resolved.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( TesterPreferencesHelper.class );

    /**
     * Writes every setting into testerNode and returns that same node. All four sub-beans are
     * dereferenced without null checks, so the bean must hold each of them. IOException comes from
     * the Java-serialized values written by objectToString.
     */
    static Preferences saveTesterBeanInNode( final Preferences testerNode, final TesterSettingsBean testerSettingsBean ) throws IOException {

        Set<Instrument> instrumentSet = testerSettingsBean.getInstruments();
        // Every instrument is followed by a comma, so a set of A and B is stored as "A,B," in the
        // set's iteration order, and an empty or null set as "".
        String instrumentSetAsString = convertInstrumentsInStringNode( instrumentSet );
        put( testerNode, "instruments", instrumentSetAsString );

        RangeSettingsBean rangeSettings = testerSettingsBean.getRangeSettingsBean();
        AccountSettingsBean accountSettings = testerSettingsBean.getAccountSettingsBean();
        CustomSettingsBean customSettings = testerSettingsBean.getCustomSettingsBean();
        OptimizationSettingsBean optimizationSettings = testerSettingsBean.getOptimizationSettingsBean();
        // A null enum leaves the key unwritten, because put skips nulls. Any value stored earlier
        // under that key in the same node therefore stays in place.
        String periodName = testerSettingsBean.getPeriod() != null ? testerSettingsBean.getPeriod().name() : null;
        put( testerNode, "period", periodName );
        put( testerNode, "unitName", testerSettingsBean.getUnitName() );
        testerNode.putInt( "unitCount", testerSettingsBean.getUnitCount() );
        String offerSideName = testerSettingsBean.getOfferSide() != null ? testerSettingsBean.getOfferSide().name() : null;
        put( testerNode, "offerSide", offerSideName );
        String interpolationMethodName = testerSettingsBean.getInterpolationMethod() != null ? testerSettingsBean.getInterpolationMethod().name() : null;
        put( testerNode, "interpolationMethod", interpolationMethodName );
        String dataLoadingMethodName = testerSettingsBean.getDataLoadingMethod() != null ? testerSettingsBean.getDataLoadingMethod().name() : null;
        put( testerNode, "dataLoadingMethod", dataLoadingMethodName );
        testerNode.putInt( "priceDiffInPips", testerSettingsBean.getPriceDiffInPips() );
        put( testerNode, "timeUnitType", testerSettingsBean.getTimeUnitType() );
        testerNode.putInt( "timeUnitCount", testerSettingsBean.getTimeUnitCount() );
        put( testerNode, "range", rangeSettings.getRange() );
        testerNode.putBoolean( "rangeSelected", rangeSettings.isRangeSelected() );
        // A null date is stored as -1, and readFromNode turns any negative date back into null.
        testerNode.putLong( "fromDate", rangeSettings.getFromDate() != null ? rangeSettings.getFromDate() : -1 );
        testerNode.putLong( "toDate", rangeSettings.getToDate() != null ? rangeSettings.getToDate() : -1 );
        testerNode.putBoolean( "optimization", testerSettingsBean.isOptimization() );
        testerNode.putBoolean( "visualMode", testerSettingsBean.isVisualMode() );
        testerNode.putBoolean( "showBalance", customSettings.isShowBalance() );
        testerNode.putBoolean( "showEquity", customSettings.isShowEquity() );
        testerNode.putBoolean( "showProfitLoss", customSettings.isShowProfitLoss() );
        testerNode.putBoolean( "showChartAfterFinish", customSettings.isShowChartAfterFinish() );
        put( testerNode, "chartTemplate", customSettings.getChartTemplateFilePath() );
        testerNode.putInt( "testSpeed", testerSettingsBean.getTestSpeed() );
        // Java serialization in Base64 text; a null chart period is also written, as a serialized
        // null, and reads back as null.
        objectToString( testerNode, "chartPeriod", customSettings.getChartPeriod() );
        put( testerNode, "strategyBinaryPath", testerSettingsBean.getStrategyBinaryPath() );
        testerNode.putDouble( "initialDeposit", accountSettings.getInitialDeposit() );
        put( testerNode, "accountCurrencyAsString", accountSettings.getAccountCurrency() );
        testerNode.putInt( "maxLeverage", accountSettings.getLeverage() );
        testerNode.putInt( "weekendLeverage", accountSettings.getWeekendLeverage() );
        testerNode.putInt( "mcLeverage", accountSettings.getMcLevel() );
        objectToString( testerNode, "commissions", accountSettings.getCommissions() );
        Overnights overnights = accountSettings.getOvernights();
        if ( overnights != null ) {
            // Overnights get their own child node. readFromNode always calls Overnights.read on
            // that node, which Preferences.node creates when it is missing.
            Preferences overnightsNode = testerNode.node( "overnights" );
            overnights.save( overnightsNode );
        }
        testerNode.putDouble( "mcEquity", accountSettings.getMcEquity() );
        // The key messagesDisabled holds isPrintMessagesToConsole, and readFromNode feeds it to
        // showMessagesCheckBoxSelected. Likewise reportsDisabled holds isShowReports and is read
        // into withShowReportsFlag.
        testerNode.putBoolean( "messagesDisabled", testerSettingsBean.isPrintMessagesToConsole() );
        testerNode.putBoolean( "saveMessagesToFile", customSettings.isSaveMessagesToFile() );
        objectToString( testerNode, "messagesFileContainer", customSettings.getMessagesFileContainer() );
        testerNode.putBoolean( "reportsDisabled", customSettings.isShowReports() );
        testerNode.putBoolean( "saveReportFile", customSettings.isSaveReportFile() );
        put( testerNode, "reportFilePath", customSettings.getReportFilePath() );
        testerNode.putDouble( "balanceDropDown", optimizationSettings.getBalanceDropDown() );
        testerNode.putInt( "batchSize", optimizationSettings.getBatchSize() );
        testerNode.putInt( "genericAlgorithmPercent", optimizationSettings.getGeneticAlgorithmPercent() );
        testerNode.putInt( "montecarloCoefficient", optimizationSettings.getMonteCarloCoefficient() );
        testerNode.putBoolean( "showHeatmap", optimizationSettings.isShowHeatmap() );
        // When the bean has no optimization type, FULL is stored, so a saved node always carries
        // an optimizationType name for OptimizationType.fromString.
        OptimizationType optimizationType = OptimizationType.FULL;
        if( optimizationSettings.getOptimizationType() != null ) {
            optimizationType = optimizationSettings.getOptimizationType();
        }
        String optimizationTypeName = optimizationType != null ? optimizationType.name() : null;
        testerNode.put( "optimizationType", optimizationTypeName );
        // A value of a strategy's own class that can't be serialized can't be stored. The
        // optimization data is then stored only in part, and the other settings are kept.
        try {
            saveAdvancedOptimizationResults( testerNode, optimizationSettings );
        } catch( RuntimeException e ) {
            LOGGER.warn( "Unable to store the optimization inputs and results", e );
        }

        // These keys come after the optimization block. They are still written when that block
        // fails, because the failure is caught just above.
        testerNode.putInt( "panelChartId",  testerSettingsBean.getPanelChartId() );
        testerNode.putInt( "executionSpeed",  testerSettingsBean.getExecutionSpeed() );
        testerNode.putBoolean( "writeHTDataToFiles",  testerSettingsBean.isWriteHTDataToFiles() );
        return testerNode;
    }

    /**
     * Chooses the storage form from the declared class passed in, not from the object's runtime
     * class. A primitive and its wrapper share one branch; for example Integer.TYPE with 5 stores
     * putInt("value", 5). Instrument and Period are stored by toString and parsed back in
     * readValue. Any class not listed falls through to a byte array.
     */
    private static void saveValue( final Preferences variablesNode, final Class objectClass, final Object object ) {
        if( objectClass.equals( Boolean.class ) || objectClass.equals( Boolean.TYPE ) ) {
            variablesNode.putBoolean( "value", ( ( Boolean ) object ).booleanValue() );
        } else if( objectClass.equals( Float.class ) || objectClass.equals( Float.TYPE ) ) {
            variablesNode.putFloat( "value", ( ( Float ) object ).floatValue() );
        } else if( objectClass.equals( Double.class ) || objectClass.equals( Double.TYPE ) ) {
            variablesNode.putDouble( "value", ( ( Double ) object ).doubleValue() );
        } else if( objectClass.equals( Integer.class ) || objectClass.equals( Integer.TYPE ) ) {
            variablesNode.putInt( "value", ( ( Integer ) object ).intValue() );
        } else if( objectClass.equals( Long.class ) || objectClass.equals( Long.TYPE ) ) {
            variablesNode.putLong( "value", ( ( Long ) object ).longValue() );
        } else if( objectClass.equals( String.class ) ) {
            variablesNode.put( "value", ( ( String ) object ) );
        } else if( objectClass.equals( Instrument.class ) ) {
            variablesNode.put( "value", object.toString() );
        } else if( objectClass.equals( Period.class ) ) {
            variablesNode.put( "value", object.toString() );
        } else if( objectClass.equals( File.class ) ) {
            // When the canonical path cannot be resolved, only a warning is logged, and no value
            // key is written for this variable.
            String canonicalPath;
            try {
                canonicalPath = ( ( File ) object ).getCanonicalPath();
                variablesNode.put( "value", canonicalPath );
            } catch( IOException e ) {
                LOGGER.warn( "Exception while saving preferences", e );
            }
        } else if( IFeedDescriptor.class.isAssignableFrom( objectClass ) ) {
            FeedDescriptor feedDescriptor = ( FeedDescriptor ) object;
            variablesNode.put( "value", feedDescriptor.toString() );
        } else if( objectClass.equals( Set.class ) ) {
            Collection collection = ( Collection ) object;
            Preferences collectionPreference = variablesNode.node( "value" );
            collectionPreference.putInt( "count", collection.size() );
            int k = 0;
            for( Object o : collection ) {
                Preferences node = collectionPreference.node( "value" + k );
                saveValue( node, o.getClass(), o );
                k++;
            }
        } else {
            // Preferences.putByteArray throws IllegalArgumentException when the Base64 form
            // exceeds Preferences.MAX_VALUE_LENGTH. As a RuntimeException, it reaches the catch in
            // saveTesterBeanInNode.
            variablesNode.putByteArray( "value", PreferenceUtils.object2Bytes( object ) );
        }
    }

    /**
     * Writes into the testerOptimization child only when results and inputs are both non-null.
     * Each input entry holds key, variableCount and variable0 and onward. Each result entry holds
     * profitLoss, isSkipped and a nested preset map of key and variable.
     */
    private static void saveAdvancedOptimizationResults( final Preferences node, final OptimizationSettingsBean optimizationSettings ) {
        Preferences testerOptimization = node.node( "testerOptimization" );
        if( optimizationSettings.getAdvancedOptimizationResults() != null && optimizationSettings.getOptimizationInputs() != null ) {
            //optimizationInputs
            saveMap( testerOptimization, "optimizationInputs", optimizationSettings.getOptimizationInputs(), ( entry, entryNode ) -> {
                entryNode.put( "key", entry.getKey() );
                // Each variable of an input goes to its own child, variable0 to variableN-1,
                // matching the loop in readOptimizationInputs that relies on variableCount.
                Variable[] variables = entry.getValue().values;
                entryNode.putInt( "variableCount", variables.length );
                for( int j = 0; j < variables.length; j++ ) {
                    Variable variable = variables[ j ];
                    saveVariable( entryNode, "variable" + j, variable );
                }
            } );
            //optimizationResults
            Map<OptimizerPreset, AdvancedOptimizationResult> map = optimizationSettings.getAdvancedOptimizationResults().getAdvancedOptimizationResult();
            saveMap( testerOptimization, "optimizationResults", map, ( resultsEntry, optimizationResultNode ) -> {
                AdvancedOptimizationResult result = resultsEntry.getValue();
                optimizationResultNode.putDouble( "profitLoss", result.profitLoss );
                optimizationResultNode.putBoolean( "isSkipped", result.isSkipped );
                //preset
                Map<String, Variable> parameterValues = resultsEntry.getKey().parameterValues;
                saveMap( optimizationResultNode, "preset", parameterValues, ( presetEntry, presetNode ) -> {
                    presetNode.put( "key", presetEntry.getKey() );
                    saveVariable( presetNode, "variable", presetEntry.getValue() );
                } );
            } );
        } else {
            // Zero counts make readMap visit nothing on the next read. Child nodes left from an
            // earlier save stay in the store but are never reached.
            testerOptimization.putInt( "optimizationInputsCount", 0 );
            testerOptimization.putInt( "optimizationResultsCount", 0 );
        }
    }

    /**
     * Rebuilds the results map entry by entry. A missing profitLoss reads as 0 and a missing
     * isSkipped as true. The same rebuilt preset object serves as the map key and as the result's
     * preset.
     */
    private static IAdvancedOptimizationResults readAdvancedOptimizationResults( Preferences testerNode ) {
        AdvancedOptimizationResults advancedOptimizationResults = new AdvancedOptimizationResults();
        // Preferences.node creates the child when it is absent, so a node that never held
        // optimization data yields an empty results object, not null.
        testerNode = testerNode.node( "testerOptimization" );
        //optimizationResults
        readMap( testerNode, "optimizationResults", optimizationResultNode -> {
            double profitLoss = optimizationResultNode.getDouble( "profitLoss", 0 );
            boolean isSkipped = optimizationResultNode.getBoolean( "isSkipped", true );
            //preset
            Map<String, Variable> parameterValues = new HashMap<>();
            readMap( optimizationResultNode, "preset", presetNode -> {
                String key = presetNode.get( "key", null );
                // Each preset variable is read with its stored type first, so a type class that
                // cannot be loaded makes this throw. The catch in readFromNode handles that.
                Variable variable = readVariable( "variable", presetNode );
                parameterValues.put( key, variable );
            } );
            OptimizerPreset preset = new OptimizerPreset( parameterValues );
            AdvancedOptimizationResult result = new AdvancedOptimizationResult( preset, profitLoss );
            result.isSkipped = isSkipped;
            advancedOptimizationResults.addAdvancedOptimizationResult( preset, result );
        } );
        return advancedOptimizationResults;
    }

    /**
     * Reads back the inputs written by the first saveMap in saveAdvancedOptimizationResults. A
     * missing variableCount gives an empty variable array.
     */
    private static Map<String, OptimizationParameter> readOptimizationInputs( Preferences testerNode ) {
        Map<String, OptimizationParameter> map = new HashMap<>();
        testerNode = testerNode.node( "testerOptimization" );
        //optimizationInputs
        readMap( testerNode, "optimizationInputs", optimizationInputNode -> {
            String key = optimizationInputNode.get( "key", null );
            int count = optimizationInputNode.getInt( "variableCount", 0 );
            Variable[] variables = new Variable[ count ];
            for( int i = 0; i < count; i++ ) {
                variables[ i ] = readVariable( "variable" + i, optimizationInputNode );
            }
            OptimizationParameter optimizationParameter = new OptimizationParameter( key, variables );
            // If two entries carry the same key, the later index overwrites the earlier one in the
            // returned map.
            map.put( key, optimizationParameter );
        } );
        return map;
    }

    /**
     * Stores the variable's class as serialized bytes under type, next to its value. readVariable
     * needs that class before it can choose how to read the value.
     */
    private static void saveVariable( final Preferences parentNode, final String nodeName, final Variable variable ) {
        Preferences variablesNode = parentNode.node( nodeName );
        variablesNode.putByteArray( "type", PreferenceUtils.object2Bytes( variable.getType() ) );
        saveValue( variablesNode, variable.getType(), variable.getValue() );
    }

    private static Variable readVariable( final String nodeName, final Preferences parentNode ) {
        Preferences variableNode = parentNode.node( nodeName );
        // The class is read first because readValue dispatches on it. A missing type key gives
        // null bytes, so this depends on PreferenceUtils.bytesToObject's handling of null.
        Class type = ( Class ) PreferenceUtils.bytesToObject( variableNode.getByteArray( "type", null ) );
        Object value = readValue( type, variableNode );
        return new Variable( value, type );
    }

    /**
     * Stores the entry count as mapName + "Count", then one child node per entry, indexed in the
     * map's iteration order. A map of size 2 named preset gives presetCount=2 and children preset0
     * and preset1. The consumer fills each child.
     */
    private static <K, V> void saveMap( final Preferences node, final String mapName, final Map<K, V> map,
        final BiConsumer<Map.Entry<K, V>, Preferences> consumer ) {
        node.putInt( mapName + "Count", map.size() );
        int i = 0;
        for( Map.Entry<K, V> entry : map.entrySet() ) {
            Preferences entryNode = node.node( mapName + i );
            consumer.accept( entry, entryNode );
            i++;
        }
    }

    /**
     * Visits children mapName0 through mapName(count-1). A missing count reads as 0.
     * Preferences.node creates any child that does not exist, so a count larger than the stored
     * children yields empty nodes read with their defaults.
     */
    private static void readMap( final Preferences node, final String mapName, final Consumer<Preferences> consumer ) {
        int count = node.getInt( mapName + "Count", 0 );
        for( int i = 0; i < count; i++ ) {
            Preferences childNode = node.node( mapName + i );
            consumer.accept( childNode );
        }
    }

    /**
     * Mirrors saveValue branch for branch. A missing value key gives false, 0, 0.0 or null
     * depending on type, and numbers come back boxed. The final branch deserializes the bytes
     * stored by PreferenceUtils.object2Bytes.
     */
    private static Object readValue( final Class type, final Preferences variablesNode ) {
        if( type.equals( Boolean.class ) || type.equals( Boolean.TYPE ) ) {
            return variablesNode.getBoolean( "value", false );
        } else if( type.equals( Float.class ) || type.equals( Float.TYPE ) ) {
            return variablesNode.getFloat( "value", 0 );
        } else if( type.equals( Double.class ) || type.equals( Double.TYPE ) ) {
            return variablesNode.getDouble( "value", 0.0 );
        } else if( type.equals( Integer.class ) || type.equals( Integer.TYPE ) ) {
            return variablesNode.getInt( "value", 0 );
        } else if( type.equals( Long.class ) || type.equals( Long.TYPE ) ) {
            return variablesNode.getLong( "value", 0 );
        } else if( type.equals( String.class ) ) {
            return variablesNode.get( "value", null );
        } else if( type.equals( Instrument.class ) ) {
            return Instrument.fromString( variablesNode.get( "value", null ) );
        }else if( type.equals( Period.class ) ) {
            return Period.valueOfToString( variablesNode.get( "value", null ) );
        } else if( type.equals( File.class ) ) {
            return new File( variablesNode.get( "value", null ) );
        } else if( IFeedDescriptor.class.isAssignableFrom( type ) ) {
            return FeedDescriptor.valueOf( variablesNode.get( "value", null ) );
        } else if( type.equals( Set.class ) ) {
            // Reads the child node value written by the Set branch of saveValue, taking its count
            // to bound the loop over value0 and onward.
            Preferences collectionPreference = variablesNode.node( "value" );
            int count = collectionPreference.getInt( "count", 0 );
            collectionPreference.getByteArray( "collectionType", null );
            Set set = new HashSet();
            for( int i = 0; i < count; i++ ) {
                Preferences valueNode = collectionPreference.node( "value" + i );
                Object value = readValue( type, valueNode );
                set.add( value );
            }
            return set;
        } else {
            return PreferenceUtils.bytesToObject( variablesNode.getByteArray( "value", null ) );
        }
    }

    /**
     * Builds the comma-terminated form that getInstrumentsFromString splits. A null set gives "".
     */
    private static String convertInstrumentsInStringNode( final Set<Instrument> instrumentSet ) {
        StringBuilder stringBuilder = new StringBuilder();

        if( instrumentSet != null ) {
            for( Instrument instrument : instrumentSet ) {
                stringBuilder.append( instrument ).append( ',' );
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Builds the four sub-beans, then the tester bean. Absent keys fall back to the defaults
     * written inline, such as initial deposit 50000 and leverages 100, 30 and 200. Failures while
     * decoding commissions, chartPeriod or messagesFileContainer propagate as IOException or
     * ClassNotFoundException. Only optimization data is caught.
     */
    static TesterSettingsBean readFromNode( final Preferences testerNode ) throws IOException, ClassNotFoundException, BackingStoreException {

        String instruments = testerNode.get( "instruments", null );
        // A missing or unparseable instruments value still yields a non-empty set, since
        // getInstrumentsFromString falls back to Instrument.EURUSD.
        Set<Instrument> instrumentSet = getInstrumentsFromString( instruments );
        // Dates default to -1 so that a missing key and a stored null both become null in the
        // range bean.
        long fromDate = testerNode.getLong( "fromDate", -1 );
        long toDate = testerNode.getLong( "toDate", -1 );

        //Range Settings
        RangeSettingsBean rangeSettings = new RangeSettingsBean.Builder().withRange( testerNode.get( "range", null ) ).withRangeSelectedFlag( testerNode.getBoolean( "rangeSelected", false ) )
            .withFromDate( fromDate >= 0 ? fromDate : null ).withToDate( toDate >= 0 ? toDate : null ).build();
        //Account Settings
        AccountSettingsBean accountSettings = new AccountSettingsBean.Builder().withAccountCurrency( testerNode.get( "accountCurrencyAsString", null ) )
            .withCommissions( ( Commissions ) objectFromString( testerNode, "commissions" ) ).withInitialDeposit( testerNode.getDouble( "initialDeposit", 50000 ) )
            .withLeverage( testerNode.getInt( "maxLeverage", 100 ) ).withWeekendLeverage( testerNode.getInt( "weekendLeverage", 30 ) )
            .withMcLevel( testerNode.getInt( "mcLeverage", 200 ) ).withMcEquity( testerNode.getDouble( "mcEquity", 0 ) ).withOvernights( Overnights.read( testerNode.node( "overnights" ) ) )
            .build();
        //Custom Settings
        MessagesFileContainer messagesFileContainer = ( MessagesFileContainer ) objectFromString( testerNode, "messagesFileContainer" );
        // When no serialized container is stored, a plain path under messagesFilePath is wrapped
        // in a new container. saveTesterBeanInNode does not write that key.
        if( messagesFileContainer == null ) {
            String messageFilePath = testerNode.get( "messagesFilePath", null );
            if( messageFilePath != null ) {
                File messagesFileLocation = new File( messageFilePath );
                messagesFileContainer = new MessagesFileContainer( messagesFileLocation );
            }
        }
        // The casts follow the types written by saveTesterBeanInNode. A missing key gives null
        // from objectFromString, and the cast keeps it null.
        CustomSettingsBean customSettings = new CustomSettingsBean.Builder().withChartPeriod( ( JForexPeriod ) objectFromString( testerNode, "chartPeriod" ) )
            .withChartTemplate( testerNode.get( "chartTemplate", null ) ).withMessageFileContainer( messagesFileContainer ).withReportFilePath( testerNode.get( "reportFilePath", null ) )
            .withSaveMessagesFlag( testerNode.getBoolean( "saveMessagesToFile", false ) ).withSaveReportFlag( testerNode.getBoolean( "saveReportFile", false ) )
            .withShowReportsFlag( testerNode.getBoolean( "reportsDisabled", false ) ).withVisualModeShowBalanceFlag( testerNode.getBoolean( "showBalance", false ) )
            .withVisualModeShowEquityFlag( testerNode.getBoolean( "showEquity", false ) ).withVisualModeShowProfitLossFlag( testerNode.getBoolean( "showProfitLoss", false ) )
            .withVisualModeShowChartAfterFinishFlag( testerNode.getBoolean( "showChartAfterFinish", false ) ).build();
        //Optimization Settings
        // Inputs or results holding a strategy's own types, such as its enums, can't be read back
        // before the strategy is loaded. They are then dropped, and the other settings are kept.
        Map<String, OptimizationParameter> optimizationInputs = new HashMap<>();
        // If reading inputs succeeds but reading results throws, the inputs read so far are kept
        // and results stay null. If inputs throw first, both keep these initial values.
        IAdvancedOptimizationResults optimizationResults = null;
        try {
            optimizationInputs = readOptimizationInputs( testerNode );
            optimizationResults = readAdvancedOptimizationResults( testerNode );
        } catch( RuntimeException e ) {
            LOGGER.warn( "Unable to restore the optimization inputs and results", e );
        }
        // OptimizationType.fromString receives null when the key is absent, so the builder's
        // handling of that null decides the type.
        OptimizationSettingsBean optimizationSettings = new OptimizationSettingsBean.Builder().withOptimizationType( OptimizationType.fromString( testerNode.get( "optimizationType", null ) ) )
            .withBalanceDropDown( testerNode.getDouble( "balanceDropDown", 0 ) ).withBatchSize( testerNode.getInt( "batchSize", 0 ) )
            .withGeneticAlgorithmPercent( testerNode.getInt( "genericAlgorithmPercent", 0 ) ).withMonteCarloCoefficient( testerNode.getInt( "montecarloCoefficient", 0 ) )
            .withShowHeatMap( testerNode.getBoolean( "showHeatmap", false ) ).withOptimizationInputs( optimizationInputs )
            .withAdvancedOptimizationResults( optimizationResults ).build();

        // The period is passed as its enum name along with the unit name and count stored
        // separately. Enum settings are parsed back by each enum's fromString.
        return new TesterSettingsBean.Builder().withRangeSettings( rangeSettings ).withAccountSettings( accountSettings ).withCustomSettings( customSettings ).withOptimizationSettings( optimizationSettings )
            .withInstruments( instrumentSet ).withOfferSide( OfferSide.fromString( testerNode.get( "offerSide", null ) ) ).withPeriodName( testerNode.get( "period", null ) )
            .withPeriodUnitName( testerNode.get( "unitName", null ) ).withPeriodUnitCount( testerNode.getInt( "unitCount", 0 ) )
            .withDataLoadingMethod( ITesterClient.DataLoadingMethod.fromString( testerNode.get( "dataLoadingMethod", null ) ) ).withTimeUnitType( testerNode.get( "timeUnitType", null ) )
            .withTimeUnitCount( testerNode.getInt( "timeUnitCount", 0 ) ).withInterpolationMethod( ITesterClient.InterpolationMethod.fromString( testerNode.get( "interpolationMethod", null ) ) )
            .withPriceDiffInPips( testerNode.getInt( "priceDiffInPips", 0 ) ).optimizationCheckBoxSelected( testerNode.getBoolean( "optimization", false ) )
            .visualModeCheckBoxSelected( testerNode.getBoolean( "visualMode", false ) ).showMessagesCheckBoxSelected( testerNode.getBoolean( "messagesDisabled", false ) )
            .withStrategyBinaryPath( testerNode.get( "strategyBinaryPath", null ) ).withTestSpeed( testerNode.getInt( "testSpeed", 0 ) )
            .withExecutionSpeed( testerNode.getInt( "executionSpeed", 0 ) ).withPanelChartId( testerNode.getInt( "panelChartId", 0 ) )
            .writeHTDataToFilesCheckBox( testerNode.getBoolean( "writeHTDataToFiles", false ) ).build();
    }

    /**
     * Splits on commas. String.split drops trailing empty strings, so "A,B," yields only A and B.
     * Names that Instrument.fromString maps to null are skipped. When nothing survives, the set
     * holds only Instrument.EURUSD.
     */
    private static Set<Instrument> getInstrumentsFromString( final String instrumentSetAsString ) {
        Set<Instrument> instrumentSet = new HashSet<>();
        if( instrumentSetAsString != null ) {
            String[] instrumentsArray = instrumentSetAsString.split( "," );
            for( String instrumentString : instrumentsArray ) {
                Instrument instrument = Instrument.fromString( instrumentString );
                if( instrument != null ) {
                    instrumentSet.add( instrument );
                }
            }
        }

        if( instrumentSet.isEmpty() ) {
            instrumentSet.add( Instrument.EURUSD );
        }

        return instrumentSet;
    }

    /**
     * Preferences.put throws NullPointerException for a null value. This guard turns null into no
     * write, leaving any earlier value under the key untouched.
     */
    private static void put( final Preferences node, final String key, final String value ) {
        if( value != null ) {
            node.put( key, value );
        }
    }

    /**
     * Serializes object with Java serialization and stores the Base64 text. A non-serializable
     * object makes writeObject throw NotSerializableException, an IOException that reaches the
     * caller. Text longer than Preferences.MAX_VALUE_LENGTH makes put throw
     * IllegalArgumentException.
     */
    private static void objectToString( final Preferences node, final String key, final Object object ) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream( byteArrayOutputStream );
        objectOutputStream.writeObject( object );
        String encoded = Base64.encode( byteArrayOutputStream.toByteArray() );
        node.put( key, encoded );
    }

    /**
     * Reverses objectToString. A missing key gives null, and a class not found on the classpath
     * gives ClassNotFoundException.
     */
    private static Object objectFromString( final Preferences node, final String key ) throws IOException, ClassNotFoundException {
        String objectString = node.get( key, null );
        if( objectString == null ) {
            return null;
        }

        byte[] bytes = Base64.decode( objectString );
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream( bytes );
        ObjectInputStream objectInputStream = new ObjectInputStream( byteArrayInputStream );
        return objectInputStream.readObject();
    }
}
