/*
 * Holds a resizable array of complex values stored as two-entry double rows. formatArray zeroes
 * every row, and alloc changes the shape while keeping each old row at its same multi-dimensional
 * position, with the last index varying fastest. setIndexedValue and setComplexValue move the row
 * chosen by the inherited index between the array and the inherited scalar value.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

public class ComplexArrayUnit extends ProcessUnit {

	public double[][] array;

	public ComplexArrayUnit() {
		inputType = 140;
		valueType = 140;
		nodeType = 200;
		arrayType = true;
	}

	public ComplexArrayUnit(ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 140;
		valueType = 140;
		nodeType = 200;
		arrayType = true;
	}

	public ComplexArrayUnit(int[] length, ProcessEngine processEngine) {
		this.processEngine = processEngine;
		inputType = 140;
		valueType = 140;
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
		// The array is rebuilt only when it is missing or has another size, but both entries of
		// every row are zeroed either way.
		if (array == null || size != this.array.length) {
			capacity = size;
			array = new double[capacity][2];
		}
		for (int i=0; i<size; i++) {
			array[i][0] = 0;
			array[i][1] = 0;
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
		double[][] oldArray = array;
		// The number of dimensions comes from the old length, so l needs at least that many
		// entries; a zero among them yields an empty array.
		int dim = oldLen.length;
		for (i=0; i<dim; i++) {
			n *= l2[i];
		}
		double[][] newArray = new double[n][2];
		for (i=0; i<n; i++) {
			newArray[i][0] = 0;
			newArray[i][1] = 0;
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
				for (j=dim-1; 0<=j; j--) {
					pos += k * position[j];
					k *= l2[j];
				}
				// The old row object itself moves into the new array; under new length {2,4},
				// position {1,2} lands at 1*4+2 = 6.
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
		// A fresh two-entry array goes to the superclass, so the inherited value never shares the
		// stored row.
		super.setComplexValue(new double[]{array[index][0], array[index][1]});
	}
	@Override
	public void setComplexValue(double[] complexValue) {
		// Both parts are written into the stored row, then the inherited value is refreshed from
		// it, so both stay equal.
		array[index][0] = complexValue[0];
		array[index][1] = complexValue[1];
		super.setComplexValue(new double[]{array[index][0], array[index][1]});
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
