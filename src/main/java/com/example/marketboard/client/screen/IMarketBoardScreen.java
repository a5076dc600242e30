/*
 * Empty marker interface that the market board screens implement.
 */
package com.example.marketboard.client.screen;

public interface IMarketBoardScreen {
}
