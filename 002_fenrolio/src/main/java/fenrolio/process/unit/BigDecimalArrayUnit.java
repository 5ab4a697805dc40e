/*
 * Holds a resizable array of BigDecimal values addressed through the inherited index and length.
 * formatArray resets every element to the shared zero. alloc reshapes with the last index varying
 * fastest, and _alloc reshapes with the first index varying fastest; both keep each old value at
 * its same multi-dimensional position and fill new cells with 0.0. Reads go into the inherited
 * bigDecimalValue, while writes and the increment methods change only the array.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;

import fenrolio.process.ProcessEngine;

public class BigDecimalArrayUnit extends ProcessUnit {
	public BigDecimal[] array;
	/**
	 * Built from "0.0", so it has scale 1 and zeroed elements print as 0.0 rather than 0.
	 */
	public static final BigDecimal zero = new BigDecimal("0.0");

	public BigDecimalArrayUnit(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 103;
		valueType = 103;
		nodeType = 200;
		arrayType = true;
	}

	public BigDecimalArrayUnit(int[] length, ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 103;
		valueType = 103;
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
		// The array is reallocated only when it is missing or resized; elements are reset to zero
		// in both cases.
		if (array == null || size != this.array.length) {
			capacity = size;
			array = new BigDecimal[capacity];
		}
		for (int i=0; i<size; i++) {
			array[i] = zero;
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
		BigDecimal[] oldArray = array;
		// The number of dimensions comes from the old length, so l needs at least that many
		// entries; old capacity must equal the product of the old lengths.
		int dim = oldLen.length;
		for (i=0; i<dim; i++) {
			n *= l2[i];
		}
		BigDecimal[] newArray = new BigDecimal[n];
		for (i=0; i<n; i++) {
			newArray[i] = zero;
		}
		int[] position = new int[dim];
		int[] stride = new int[dim];
		k = 1;
		for (i=dim-1; 0<=i; i--) {
			stride[i] = k;
			// Row-major strides: old length {2,3} gives {3,1}, so flat index 5 decodes to position
			// {1,2}.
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
				// Under new length {2,4}, position {1,2} maps to 1*4+2 = 6; positions beyond a new
				// bound were dropped.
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
	public void _alloc(int[] l) {
		int[] l2 = new int[l.length];
		for (int i=0; i<l.length; i++) {
			l2[i] = l[i];
		}
		int i = 0, j = 0, k = 0;
		int n = 1;
		int oldCap = capacity;
		int[] oldLen = length;
		BigDecimal[] oldArray = array;
		int dim = oldLen.length;
		for (i=0; i<dim; i++) {
			n *= l2[i];
		}
		BigDecimal[] newArray = new BigDecimal[n];
		for (i=0; i<n; i++) {
			newArray[i] = zero;
		}
		int[] position = new int[dim];
		int[] stride = new int[dim];
		// Column-major strides: old length {2,3} gives {1,2}, so flat index 3 decodes, from the
		// last dimension down, to position {1,1}.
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
				// The first index varies fastest here too: under new length {2,4}, position {1,1}
				// maps to 1 + 2*1 = 3.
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
		bigDecimalValue = array[index];
	}
	@Override
	public void setBigDecimalValue(BigDecimal bigDecimalValue) {
		// Only the array element changes; the inherited bigDecimalValue keeps its old value until
		// setIndexedValue runs.
		array[index] = bigDecimalValue;
	}

	@Override
	public void increment() {
		// Adds one to every element, not just the indexed one, so the array must already be
		// allocated.
		for (int i=0; i<array.length; i++) {
			array[i] = array[i].add(bd_one);
		}
	}

	@Override
	public void decrement() {
		for (int i=0; i<array.length; i++) {
			array[i] = array[i].subtract(bd_one);
		}
	}

	@Override
	public void incrementAt() {
		array[index] = array[index].add(bd_one);
	}

	@Override
	public void decrementAt() {
		array[index] = array[index].subtract(bd_one);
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
