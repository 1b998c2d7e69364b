/*
 * Event with no fields, so only its type tells receivers anything.
 */
package com.taobao.trip.commonbusiness.commonrate.events;

public class NoResultEvent {
}
