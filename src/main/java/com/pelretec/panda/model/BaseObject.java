package com.pelretec.panda.model;

/**
 * Top level class for all of our data objects.
 */
public abstract class BaseObject {

}
