/*
 * Stand-in for the Box Java SDK v2's JSON parser that a client hands out through getJSONParser()
 * and that upload requests take. The folder-backed stand-in exchanges no JSON, so it carries
 * nothing.
 */
package com.box.boxjavalibv2.jsonparsing;

public class BoxJSONParser {
}
