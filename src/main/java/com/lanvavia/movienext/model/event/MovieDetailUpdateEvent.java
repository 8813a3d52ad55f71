/*
 * Empty event type with no fields; posting it carries no data beyond its class.
 */
package com.lanvavia.movienext.model.event;

public class MovieDetailUpdateEvent {
}
