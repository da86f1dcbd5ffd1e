package com.valrotia.changevoices.ui.fragment.bdtts;

/**
 * Handler message codes shared by the synthesis listeners. The listeners use none yet.
 */
public interface MainHandlerConstant {
}
