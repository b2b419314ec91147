package com.example.online;

/**
 * Part of the loopback stand-in for the online services (see OnlineServer): one service's answer,
 * computed from the request.
 */
public interface Route {
	Reply answer(Request request) throws Exception;
}
