/*
 * Stand-in for the maker's helper library (com.weiliu.library), written from the app's callers.
 */
package com.weiliu.library.json;

/**
 * The type of a response that carries no payload.
 */
public class JsonVoid implements JsonInterface {
}
