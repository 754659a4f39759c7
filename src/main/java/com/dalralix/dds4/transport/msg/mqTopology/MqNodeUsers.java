/*
 * Holds a service type and a set of user strings on top of ProtocolObject, and is read and written
 * by field id through DirectInvocationHandlerMqNodeUsers. equals and hashCode extend the
 * superclass versions with both fields. toString(int) builds text like toString() but cuts it to a
 * length budget.
 */
package com.dalralix.dds4.transport.msg.mqTopology;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;
import com.dalralix.dds4.transport.msg.types.ServiceType;

import java.util.HashSet;
import java.util.Set;

/**
 * The annotation names DirectInvocationHandlerMqNodeUsers as the id-based accessor for this type.
 */
@DirectHandler(DirectInvocationHandlerMqNodeUsers.class)
public class MqNodeUsers extends ProtocolObject {
    private static final long serialVersionUID = 110999998306410540L;

    private ServiceType serviceType;
    /**
     * Starts as an empty HashSet, so users stays non-null until setUsers(null) is called.
     */
    private Set<String> users = new HashSet<>();

    public MqNodeUsers() {}

    /**
     * serviceType is shared by reference, while users is copied into a new HashSet so that later
     * changes to one set do not reach the other. If the source's users is null, the copy keeps the
     * empty set from the field initializer, and the two objects are then not equal under equals.
     */
    public MqNodeUsers(MqNodeUsers object) {
        super(object);
        this.serviceType = object.serviceType;
        if (object.users != null) {
            this.users = new HashSet<>();
            this.users.addAll(object.users);
        }
    }

    public ServiceType getServiceType() {
        return this.serviceType;
    }
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Returns the live set, not a copy, so changes made through it alter this message and its
     * hashCode.
     */
    public Set<String> getUsers() {
        return this.users;
    }
    public void setUsers(Set<String> users) {
        this.users = users;
    }

    /**
     * A null field is equal only to a null field. users is compared with Set.equals, so iteration
     * order does not matter.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MqNodeUsers)) return false;
        if (!super.equals(o)) return false;
        MqNodeUsers that = (MqNodeUsers) o;
        if (serviceType != null ? !serviceType.equals(that.serviceType) : that.serviceType != null) return false;
        if (users != null ? !users.equals(that.users) : that.users != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((serviceType == null) ? 0 : serviceType.hashCode());
        result = prime * result + ((users == null) ? 0 : users.hashCode());
        return result;
    }


    /**
     * Null fields are left out of the text. When serviceType is null but users is not, the text
     * starts with a comma before users.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("<MqNodeUsers(");
        if (this.serviceType != null) {
            result.append("serviceType");
            result.append("=");
            result.append(objectToString(this.serviceType));
        }
        if (this.users != null) {
            result.append(",");
            result.append("users");
            result.append("=");
            result.append(objectToString(this.users));
        }
        result.append(")>");
        return result.toString();
    }
    /**
     * A budget of 3 or less returns an empty string, which also keeps initialMaxSize - 3 at least
     * 1 for the truncation below. The running budget shrinks by each literal and part (12 for
     * "serviceType=", 1 for the comma, 6 for "users=") and is passed on to objectToString. If the
     * text still exceeds the original budget, it is cut so that, with "..." appended, its length
     * equals that budget; for maxSize 10 the result is "<MqNode...".
     */
    @Override
    public String toString(int maxSize) {
        int initialMaxSize = maxSize;
        if (maxSize <= 3) return "";
        maxSize++;
        StringBuilder result = new StringBuilder();
        String part = "<MqNodeUsers(";
        result.append(part);
        maxSize -= part.length();
        if (this.serviceType != null) {
            result.append("serviceType");
            result.append("=");
            maxSize -= 12;
            part = objectToString(this.serviceType, maxSize);
            result.append(part);
            maxSize -= part.length();
        }
        if (this.users != null) {
            result.append(",");
            maxSize--;
            result.append("users");
            result.append("=");
            maxSize -= 6;
            part = objectToString(this.users, maxSize);
            result.append(part);
            maxSize -= part.length();
        }
        result.append(")>");
        maxSize -= 2;
        if (result.length() > initialMaxSize) {
            result.setLength(initialMaxSize - 3);
            result.append("...");
        }
        return result.toString();
    }
}
