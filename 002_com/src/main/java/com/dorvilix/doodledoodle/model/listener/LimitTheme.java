/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface LimitTheme {
}
