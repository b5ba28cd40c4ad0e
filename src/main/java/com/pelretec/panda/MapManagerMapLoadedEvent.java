/*
 * Defines an empty event type that carries no data.
 */
package com.pelretec.panda;

public class MapManagerMapLoadedEvent {

}
