package com.dalralix.dds4.transport.common.protocol.json;

import com.dalralix.dds4.transport.common.protocol.jackson.JacksonMessageCodec;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A JSON type name held by a dds4 class and registered again by the dds3 registry names the dds3
 * class only.
 */
public class JsonTypeNameTest {

    @Test
    public void laterRegistrationOfANameWins() throws Exception {
        com.dalralix.dds3.transport.common.protocol.json.PojoToJsonMessageRegistry registry =
                new com.dalralix.dds3.transport.common.protocol.json.PojoToJsonMessageRegistry();
        assertFalse(registry._getJsonTypes().containsKey(com.dalralix.dds4.transport.msg.system.LoginResponseMessage.class));

        Object read = new JacksonMessageCodec(registry).toProtocolMessage("{\"type\":\"LoginResponseMessage\"}");
        assertEquals(com.dalralix.dds3.transport.msg.authorization.LoginResponseMessage.class, read.getClass());
    }
}
