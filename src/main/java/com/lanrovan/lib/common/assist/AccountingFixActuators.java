/*
 * Orders objects by a double read from each one: the extractor maps an object to a value, and the
 * inner comparator compares those values.
 */
package com.lanrovan.lib.common.assist;

import java.util.Comparator;

public class AccountingFixActuators<T> {
	private ExtractDevice<T> extractor;

	public interface ExtractDevice<T> {
		double extract(T obj);
	}

	/**
	 * Orders ascending by the extracted double; equal values yield 0.
	 */
	class MyComparator implements Comparator<T> {
		@Override
		public int compare(T lhs, T rhs) {
			double lhsD = extractor.extract(lhs);
			double rhsD = extractor.extract(rhs);
			// Double.compare puts NaN above every other value and -0.0 below 0.0, so the ordering
			// stays consistent for those values too.
			return Double.compare(lhsD, rhsD);
		}
	}
}
