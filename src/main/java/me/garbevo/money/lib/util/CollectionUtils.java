package me.garbevo.money.lib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CollectionUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/** A shuffled copy; with keepFirst the first element stays in front. */
	public static <T> List<T> randomList(List<T> list, long seed, boolean keepFirst) {
		List<T> result = new ArrayList<T>(list);
		if (keepFirst && !result.isEmpty()) {
			T first = result.remove(0);
			Collections.shuffle(result, new Random(seed));
			result.add(0, first);
		} else {
			Collections.shuffle(result, new Random(seed));
		}
		return result;
	}

	public static int[] decapsulationIntegerArr(List<Integer> list) {
		int[] values = new int[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = list.get(i);
		}
		return values;
	}
}
