// Stand-in for the AIR runtime's native extension API (com.adobe.fre).
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
