package com.alnozo.baidutts;

/**
 * Message constants shared by the TTS classes. MessageListener implements it and uses none of
 * them, so it holds none.
 */
public interface MainHandlerConstant {
}
