/*
 * An immutable message of a type, an optional order, a set of reasons, free text and a creation
 * time, which strategies read through IMessage; toString joins only the parts that are present
 * into one log line.
 */
package com.dalralix.api.impl.connect;

import com.dalralix.api.IMessage;
import com.dalralix.api.IOrder;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * A message the platform hands to running strategies.
 */
public class PlatformMessageImpl implements IMessage {

    private final Type type;
    private final IOrder order;
    private final Set<Reason> reasons;
    private final String content;
    private final long creationTime;

    public PlatformMessageImpl(Type type, IOrder order, Set<Reason> reasons, String content, long creationTime) {
        this.type = type;
        this.order = order;
        // Reasons are copied into an EnumSet and wrapped read-only, so later changes to the
        // caller's set do not show; null and empty both become the empty set, which keeps
        // getReasons non-null and also keeps EnumSet.copyOf from getting an empty plain
        // collection, which it rejects.
        this.reasons = reasons == null || reasons.isEmpty() ? Collections.emptySet()
                : Collections.unmodifiableSet(EnumSet.copyOf(reasons));
        this.content = content;
        this.creationTime = creationTime;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public IOrder getOrder() {
        return order;
    }

    @Override
    public Set<Reason> getReasons() {
        return reasons;
    }

    public String getContent() {
        return content;
    }

    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public String toString() {
        // For example, an order with id 42, no reasons and content "done" prints as
        // "ORDER_CLOSE_OK 42: done"; with reasons, the set is printed before the colon.
        return type + (order != null ? " " + order.getId() : "") + (reasons.isEmpty() ? "" : " " + reasons)
                + (content != null ? ": " + content : "");
    }
}
