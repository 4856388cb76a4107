/*
 * Empty base whose type parameter names the subclass itself, as ConfigResponse does.
 */
package com.netease.mobile.link;

public abstract class SelfReferencing<S extends SelfReferencing> {
}
