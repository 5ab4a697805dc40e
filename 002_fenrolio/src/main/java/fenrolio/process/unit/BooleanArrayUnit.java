/*
 * Holds a resizable array of boolean values addressed through the inherited index and length.
 * formatArray clears every element to false, and alloc reshapes with the last index varying
 * fastest, keeping old values at the same multi-dimensional position. setIndexedValue copies the
 * indexed element into the inherited booleanValue, and setBooleanValue writes only the array.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class BooleanArrayUnit extends ProcessUnit {

	public boolean[] array;

	public BooleanArrayUnit() {
		inputType = 105;
		valueType = 105;
		nodeType = 200;
		arrayType = true;
	}

	public BooleanArrayUnit(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 105;
		valueType = 105;
		nodeType = 200;
		arrayType = true;
	}

	public BooleanArrayUnit(int[] length, ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 105;
		valueType = 105;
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
		// The array is reallocated only when it is missing or has another size; all elements are
		// set to false either way.
		if (array == null || size != this.array.length) {
			capacity = size;
			array = new boolean[capacity];
		}
		for (int i=0; i<size; i++) {
			array[i] = false;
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
		boolean[] oldArray = array;
		// The number of dimensions comes from the old length, so l needs at least that many
		// entries and extra entries are ignored.
		int dim = oldLen.length;
		for (i=0; i<dim; i++) {
			n *= l2[i];
		}
		boolean[] newArray = new boolean[n];
		for (i=0; i<n; i++) {
			newArray[i] = false;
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
				// Under new length {2,4}, position {1,1} maps to 1*4+1 = 5; values outside the new
				// bounds are lost.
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
		booleanValue = array[index];
	}
	@Override
	public void setBooleanValue(boolean booleanValue) {
		// The inherited booleanValue is not updated here, so a following read needs
		// setIndexedValue.
		array[index] = booleanValue;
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
