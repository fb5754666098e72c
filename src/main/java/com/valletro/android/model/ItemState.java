/*
 * Holds one item's level, count and four flags. Level, count, active and loaded come only from the
 * constructor. Done and finished start false, and they can only be switched on, never back off.
 */
package com.valletro.android.model;

public final class ItemState {
    protected boolean active= false;
    protected boolean locked= false;
    protected boolean done= false;
    protected boolean loaded= false;
    protected boolean finished= false;
    /**
     * The default of 1 is always replaced, because the only constructor assigns level.
     */
    protected int level= 1;
    protected int count;

    public ItemState(final int level, final int count, final boolean active, final boolean loaded) {
        this.level= level;
        this.count= count;
        this.active= active;
        this.loaded= loaded;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isActive() {
        return active;
    }

    public final int getCount() {
        return count;
    }

    public final boolean isDone() {
        return done;
    }

    public final void markDone() {
        done= true;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void markFinished() {
        finished= true;
    }

    public final boolean isLoaded() {
        return loaded;
    }

}
