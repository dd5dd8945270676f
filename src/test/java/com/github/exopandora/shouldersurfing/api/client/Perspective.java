// Test stand-in for the Shoulder Surfing camera mod's perspectives.
package com.github.exopandora.shouldersurfing.api.client;

public enum Perspective { FIRST_PERSON, THIRD_PERSON_BACK, SHOULDER_SURFING }
