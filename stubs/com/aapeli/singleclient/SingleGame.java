// Stand-in for the maker's interface of a game that its server client serves.
package com.aapeli.singleclient;

public interface SingleGame {
    void connectionError();
}
