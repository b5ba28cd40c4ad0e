/*
 * Carries no data; an instance's type is its only content.
 */
package com.pelretec.panda.api;

public class DatabaseContentUpdatedEvent {

}
