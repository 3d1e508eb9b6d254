/*
 * Wraps a coin amount as text. The field is package-private, and no constructor sets it.
 */
package com.dorvilix.doodledoodle.model;

public class Coin {
    String coin;

    public Coin() {

    }

    public String getCoin() { return coin;}
}
