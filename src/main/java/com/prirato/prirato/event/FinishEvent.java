/*
 * Empty marker class whose type alone is the signal; it carries no fields.
 */
package com.prirato.prirato.event;

public class FinishEvent {
}
