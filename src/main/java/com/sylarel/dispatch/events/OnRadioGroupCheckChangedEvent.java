/*
 * Value object pairing a RadioGroup with the ID of its checked button. Two events are equal only
 * when the ID matches and the groups are equal by the group's own equals. The hash code combines
 * the same two parts, so equal events always hash alike.
 */
package com.sylarel.dispatch.events;

import android.widget.RadioGroup;

public class OnRadioGroupCheckChangedEvent {
    private final RadioGroup group;
    private final int checkedId;

    public OnRadioGroupCheckChangedEvent(RadioGroup group, int checkedId) {
        // Rejecting a null group here lets equals and hashCode call group methods without their
        // own null checks.
        if (group == null) throw new NullPointerException("group cannot be null");
        this.group = group;
        this.checkedId = checkedId;
    }

    public RadioGroup group() {
        return group;
    }

    /**
     * <b>@return</b> The unique ID of the selected radio button.
     */
    public int checkedId() {
        return checkedId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OnRadioGroupCheckChangedEvent that = (OnRadioGroupCheckChangedEvent) o;
        return checkedId == that.checkedId && group.equals(that.group);
    }

    @Override
    public int hashCode() {
        int result = group.hashCode();
        result = 31 * result + checkedId;
        return result;
    }
}
