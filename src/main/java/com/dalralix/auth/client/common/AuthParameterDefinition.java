/*
 * Gives each authentication request parameter its wire name per account type. Every constant
 * passes two names to the constructor, which stores the first for TRADER, IB, PAMM and
 * TRADER_GROUP and the second for BINARY in a per-constant EnumMap. getName then reads that map,
 * so protocol code asks for a parameter's name with the account type it is acting for and never
 * hard-codes a key.
 */
package com.dalralix.auth.client.common;

import java.util.EnumMap;
import java.util.Map;

public enum AuthParameterDefinition {

    /**
     * The BINARY name is null, so getName(BINARY) returns null here; prepare in the SRP protocol
     * always asks with AccountType.TRADER for this one parameter.
     */
    ACCOUNT_TYPE( "putent_genus",
            null ),

    LOGIN( "appello",
            "login_name" ),

    SESSION_ID( "sermo",
            "session_id" ),

    PASSWORD( "specialis",
            "password_hash" ),

    CAPCHA( "verbum_id",
            "captcha_id" ),

    PIN( "sententia",
            "captcha_pin" ),

    TYPE( "typus",
            null ),


    PLATFORM( "platform",
            "platform" ),

    VERSION( "versio",
            "version" ),

    TICKET( "licentio",
            "ticket" ),

    TOKEN( "indicium",
            "token" ),

    SERVICE( "munus",
            "service" ),

    WITH_PARAM( "with_param",
            "with_param" ),




    REGION( "region",
            "region" ),

    WILL_PING( "willPing",
            "willPing" ),

    TO( "to",
            "to" ),

    ACTION( "action",
            "action" ),



    RM_LOGIN( "rm_appello",

            "rm_login_name" ),
    RM_READ_ONLY( "read_only",

            "read_only" ),
    RM_HIDE_REPORTS( "hide_reports",

            "hide_reports" ),

    // White label params
    WL_LOGIN( "wl_appello",

            "wl_login_name" ),
    WL_PASSWORD( "wl_specialis",

            "wl_password_hash" ),
    WL_READ_ONLY( "ro",

            "ro" ),
    WL_HIDE_REPORTS( "hr",

            "hr" ),
    WL_PARTNER_ID( "wl_partner_id",

            "wl_partner_id" ),


    CALLBACK( "callback",
            "callback" ),
    RESPONSE_CONTENT_TYPE( "response_content_type",
            "response_content_type" ),
    ZIPPED( "compressio",
            "zipped" ),

    /**
     * The reverse of ACCOUNT_TYPE: only BINARY has a name, and the four other types stored by the
     * constructor get null.
     */
    TRADE_SERVER_TYPE(null,
            "trade_server_type"),
    API_SERVER("api_server",
            "api_server"),

    // SRP Params

    SRP_STEP( "passus",
            "step" ),

    PUBLIC_VALUE( "publicus_pendo",
            "public_value" ),

    EVIDENCE_MESSAGE( "testimonium_nuntius",
            "evidence_message" ),

    PIN_PUBLIC_VALUE( "pin_publicus_pendo",
            "pin_public_value" ),

    PIN_EVIDENCE_MESSAGE( "pin_testimonium_nuntius",
            "pin_evidence_message" ),

    SETTINGS( "occasus",
            "settings" ),
    SETTINGS_HASH( "nullam_occasus",
            "settings_hash" ),

    SRP_VERSION( "srp_versio",
            "srp_version" ),

    DEVICE_ID( "fabrica_id",
            "device_id" ),
    DEVICE_NAME( "fabrica_nomine",
            "device_name" ),
    DEVICE_OS( "fabrica_so",
            "device_os" ),

    REMEMBER_ME( "memento_mei",
            "remember_me" ),
    REQUEST_VERSION( "obsecro_vulgate",
            "request_version" ),
    REQUEST_ID( "obsecro_id",
            "request_id" ),

    SETTINGS_CONTENT_VERSION( "occasus_content_vulgate",
            "settings_content_version" ),
    IDLE_SESSION_TTL( "idle_sessionis_tv",
            "idle_session_ttl" ),
    ;

    /**
     * Filled once in the constructor and only read afterwards; an EnumMap keyed by AccountType
     * keeps the entries in an array indexed by ordinal.
     */
    private final Map<AccountType, String> paramNamesMap = new EnumMap<AccountType, String>( AccountType.class );


    /**
     * Either argument may be null; a null name is stored as is and later comes back from getName
     * just like an absent entry.
     */
    private AuthParameterDefinition( String traderLoginName, String binaryName ) {

        // Trader
        paramNamesMap.put( AccountType.TRADER, traderLoginName );

        // IB
        paramNamesMap.put( AccountType.IB, traderLoginName );

        // PAMM
        paramNamesMap.put( AccountType.PAMM, traderLoginName );

        // Trader group
        paramNamesMap.put( AccountType.TRADER_GROUP, traderLoginName );

        // Binary
        paramNamesMap.put( AccountType.BINARY, binaryName );
    }

    public String getName( AccountType accountType ) {

        // Returns null for a null accountType, for any type the constructor did not put, and for a
        // stored null name.
        return paramNamesMap.get( accountType );
    }

}
