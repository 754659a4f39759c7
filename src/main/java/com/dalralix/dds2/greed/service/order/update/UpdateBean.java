/*
 * Pairs a changed model value with a flag telling whether it was removed, so update methods can
 * return one result that the event constructors read. Both fields are final and set once.
 */
package com.dalralix.dds2.greed.service.order.update;

public class UpdateBean<E> {
    final E value;
    final boolean removed;

    public UpdateBean(E value, boolean removed) {
        this.value = value;
        this.removed = removed;
    }

    public E getValue() {
        return value;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        // A null value prints without the removed flag.
        if (value != null) {
            sb.append("\n Value: ");
            sb.append(value.toString());
            sb.append(isRemoved() ? "\n Removed" : "\n Modified/Added");
        } else {
            sb.append("\n Value is null");
        }
        return sb.toString();
    }
}
