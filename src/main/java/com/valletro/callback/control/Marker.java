/*
 * Declares no members; it only serves as the parameter type of Controller.addMarker.
 */
package com.valletro.callback.control;

public interface Marker {

}
