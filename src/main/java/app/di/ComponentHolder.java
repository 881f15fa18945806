/*
 * Twelve public ServiceFactory fields; nothing here sets them, so each stays null until code
 * elsewhere assigns it.
 */
package app.di;

/**
 * Holds twelve ServiceFactory references, filled in from outside.
 */
public final class ComponentHolder implements dagger.hilt.internal.GeneratedComponent {
    /**
     * Mutable and unsynchronized.
     */
    public ServiceFactory slot0;
    public ServiceFactory slot1;
    public ServiceFactory slot2;
    public ServiceFactory slot3;
    public ServiceFactory slot4;
    public ServiceFactory slot5;
    public ServiceFactory slot6;
    public ServiceFactory slot7;
    public ServiceFactory slot8;
    public ServiceFactory slot9;
    public ServiceFactory slot10;
    public ServiceFactory slot11;
}
