package com.obtatec.cloud.gpe.core;

/** Thrown by Client.connect when the session can't be opened. */
public class LoginSession extends Exception {
}
