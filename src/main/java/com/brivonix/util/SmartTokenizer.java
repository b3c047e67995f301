package com.brivonix.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class is used to provide smart tokenizer traversal over terms of query.
 * Unlike StringTokenizer, an empty token is returned between two adjacent
 * delimiters and at the start or end of the string.
 */

public class SmartTokenizer {
	private ArrayList tokens = new ArrayList();
	private int position = 0;

	public SmartTokenizer(String tokenString, String delimiter) {
		StringTokenizer tokenizer = new StringTokenizer(tokenString, delimiter, true);
		String next;
		boolean processingDelim = true;
		boolean next_is_delim = false;
		while (tokenizer.hasMoreTokens()) {
			next = tokenizer.nextToken();
			next_is_delim = next.equals(delimiter);
			if (processingDelim) { // prev was delim
				tokens.add((next_is_delim) ? "" : next); // if curr is delim
															// insert "" else
															// curr
			} else {
				if (!next_is_delim) {
					tokens.add(next);
				} // else ignore curr
			}
			processingDelim = next_is_delim;
		}
		if (next_is_delim) {
			tokens.add("");
		}
	}

	public int countTokens() {
		return tokens.size();
	}

	public boolean hasMoreTokens() {
		if (position < tokens.size()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	public Object nextElement() {
		return nextToken();
	}

	public String nextToken() {
		String token = (String) (tokens.get(position));
		position++;
		return token;
	}
}
