/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.netease.mobile.link;

public interface LinkMarker {

}
