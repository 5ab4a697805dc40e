/*
 * Holds a resizable array of BigInteger values addressed through the inherited index and length.
 * formatArray resets every element to zero. alloc reshapes with the last index varying fastest,
 * and __alloc reshapes with the first index varying fastest; both keep old values at the same
 * multi-dimensional position and zero-fill new cells. Reads copy into the inherited
 * bigIntegerValue, while writes and increments touch only the array.
 */
package fenrolio.process.unit;

import java.math.BigInteger;

import fenrolio.process.ProcessEngine;

public class BigIntegerArrayUnit extends ProcessUnit {

	public BigInteger[] array;

	/**
	 * Unlike the other constructors, this one leaves the engine reference unset.
	 */
	public BigIntegerArrayUnit() {
		inputType = 104;
		valueType = 104;
		nodeType = 200;
		arrayType = true;
	}

	public BigIntegerArrayUnit(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 104;
		valueType = 104;
		nodeType = 200;
		arrayType = true;
	}

	public BigIntegerArrayUnit(int[] length, ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 104;
		valueType = 104;
		nodeType = 200;
		arrayType = true;
		this.setLength(length);
	}


	@Override
	public boolean isArrayNull() {
		return array == null;
	}
	@Override
	public void formatArray(int size) {
		// The array is reallocated only when it is missing or has another size; every element
		// becomes BigInteger.ZERO either way.
		if (array == null || size != this.array.length) {
			capacity = size;
			array = new BigInteger[capacity];
		}
		for (int i=0; i<size; i++) {
			array[i] = null;
			array[i] = BigInteger.ZERO;
		}
	}


	/**
	 * 配列のサイズを変更する。すでに値がある場合はサイズに応じた配列の場所へ値が移送される
	 * @param l サイズを示す配列
	 */
	@Override
	public void alloc(int[] l) {
		int[] l2 = new int[l.length];
		for (int i=0; i<l.length; i++) {
			l2[i] = l[i];
		}
		int i = 0, j = 0, k = 0;
		int n = 1;
		int oldCap = capacity;
		int[] oldLen = length;
		BigInteger[] oldArray = array;
		// The number of dimensions comes from the old length, so l needs at least that many
		// entries; a zero among them yields an empty array.
		int dim = oldLen.length;
		for (i=0; i<dim; i++) {
			n *= l2[i];
		}
		BigInteger[] newArray = new BigInteger[n];
		for (i=0; i<n; i++) {
			newArray[i] = BigInteger.ZERO;
		}
		int[] position = new int[dim];
		int[] stride = new int[dim];
		k = 1;
		for (i=dim-1; 0<=i; i--) {
			stride[i] = k;
			// Row-major strides: old length {2,3} gives {3,1}, so flat index 4 decodes to position
			// {1,1}.
			k *= oldLen[i];
		}
		for (i=0; i<oldCap; i++) {
			int rest = i;
			for (j=0; j<dim; j++) {
				position[j] = rest / stride[j];
				rest %= stride[j];
			}
			boolean inRange = true;
			for (j=0; j<dim; j++) {
				if (l2[j]-1 < position[j]) {
					inRange = false;
				}
			}
			if (inRange) {
				k = 1;
				int pos = 0;
				// Under new length {3,3}, position {1,1} maps to 1*3+1 = 4; out-of-bound positions
				// were skipped.
				for (j=dim-1; 0<=j; j--) {
					pos += k * position[j];
					k *= l2[j];
				}
				newArray[pos] = oldArray[i];
			}
		}
		capacity = n;
		length = l2;
		array = newArray;
	}
	/**
	 * 最初の次元の添字が最も速く変わる並びとして、配列のサイズを変更する
	 * @param l サイズを示す配列
	 */
	public void __alloc(int[] l) {
		int[] l2 = new int[l.length];
		for (int i=0; i<l.length; i++) {
			l2[i] = l[i];
		}
		int i = 0, j = 0, k = 0;
		int n = 1;
		int oldCap = capacity;
		int[] oldLen = length;
		BigInteger[] oldArray = array;
		int dim = oldLen.length;
		for (i=0; i<dim; i++) {
			n *= l2[i];
		}
		BigInteger[] newArray = new BigInteger[n];
		for (i=0; i<n; i++) {
			newArray[i] = BigInteger.ZERO;
		}
		int[] position = new int[dim];
		int[] stride = new int[dim];
		// Column-major strides: old length {2,3} gives {1,2}, so flat index 5 decodes, from the
		// last dimension down, to position {1,2}.
		stride[0] = 1;
		for (i=1; i<dim; i++) {
			stride[i] = stride[i-1] * oldLen[i-1];
		}
		for (i=0; i<oldCap; i++) {
			int rest = i;
			for (j=dim-1; 0<=j; j--) {
				position[j] = rest / stride[j];
				rest %= stride[j];
			}
			boolean inRange = true;
			for (j=0; j<dim; j++) {
				if (l2[j]-1 < position[j]) {
					inRange = false;
				}
			}
			if (inRange) {
				k = 1;
				int pos = 0;
				// With the first index fastest, position {1,2} under new length {2,4} maps to 1 +
				// 2*2 = 5.
				for (j=0; j<dim; j++) {
					pos += k * position[j];
					k *= l2[j];
				}
				newArray[pos] = oldArray[i];
			}
		}
		capacity = n;
		length = l2;
		array = newArray;
	}


	/**
	 * 内部の配列を解除
	 */
	@Override
	public void free() {
		capacity = 0;
		length = null;
		array = null;
	}

	@Override
	public void setIndexedValue() {
		bigIntegerValue = array[index];
	}
	@Override
	public void setBigIntegerValue(BigInteger bigIntegerValue) {
		// Writes only the array; the inherited bigIntegerValue is refreshed only by
		// setIndexedValue.
		array[index] = bigIntegerValue;
	}

	@Override
	public void increment() {
		// Adds one to every element, so every slot must hold a non-null value, as formatArray and
		// the alloc methods ensure.
		for (int i=0; i<array.length; i++) {
			array[i] = array[i].add(bi_one);
		}
	}

	@Override
	public void decrement() {
		for (int i=0; i<array.length; i++) {
			array[i] = array[i].subtract(bi_one);
		}
	}

	@Override
	public void incrementAt() {
		array[index] = array[index].add(bi_one);
	}

	@Override
	public void decrementAt() {
		array[index] = array[index].subtract(bi_one);
	}

	@Override
	public String getFormula() {
		return name;
	}
	@Override
	public String getFormula(int k) {
		return name;
	}
}
