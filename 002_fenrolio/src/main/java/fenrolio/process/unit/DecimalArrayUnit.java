/*
 * Stores a numeric process variable as a flat double array in row-major order, so the last
 * dimension varies fastest, with its shape kept in the inherited capacity and length fields.
 * formatArray creates or zeroes the buffer, alloc reshapes it and keeps the elements whose indices
 * fit the new shape, and free drops it. A single element is reached through the inherited index
 * field: the caller sets index, setIndexedValue copies that element into decimalValue, and
 * setDecimalValue writes back to the same slot.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * プロセス変数の実体を保持するための領域をなす。
 *
 */

public class DecimalArrayUnit extends ProcessUnit{
	/** プロセス変数の実体データを配列で保持する。*/
    /** Holds the entity data of process variable as an array. */

	public double[] array;

	public DecimalArrayUnit(){
		super();
		// The three type codes and arrayType mark this unit as a numeric array node, and every
		// constructor sets the same values.
		inputType 						= 100;
		valueType 						= 100;
		nodeType  						= 200;
		arrayType 						= true;
	}

	public  DecimalArrayUnit(ProcessEngine processEngine){
		super();
		this.processEngine 				= processEngine;
		inputType 						= 100;
		valueType 						= 100;
		nodeType  						= 200;
		arrayType 						= true;
	}

	/**
	 * @param length 配列長
	 * @param processEngine
	 */
	public DecimalArrayUnit(int [] length, ProcessEngine processEngine ){
		super();
		this.processEngine 				= processEngine;
		inputType 						= 100;
		valueType 						= 100;
		nodeType  						= 200;
		arrayType						= true;
				setLength(length);
	}

	/**
	 * 配列バッファがnull参照として初期化されているかどうかを調べる。
	 *
	 * nullの場合は、true、保持している場合は、falseを返す。
	 *
	 * @return
	 */
	@Override
	public boolean isArrayNull(){
        return array == null;
    }

	/**
	 * 配列を作成して、指定個数のデフォルト値（ゼロ）にクリアする。
	 *
	 * array 		配列実体
	 * capacity 	配列要素数
	 *
	 * @param size
	 */
	@Override
	public void formatArray(int size){
        // The buffer is replaced only when it is missing or has a different length; otherwise it
        // is reused and capacity is left as it was, and a size of 0 on a null buffer yields an
        // empty array.
        if (array == null || size != array.length) {
			capacity = size;
			array = new double[capacity];
        }

        for (int i = 0; i < size; i ++) {
            array[i] = 0.0;
        }
	}


	/**
	 * 配列を指定した要素数（構造変更）に再構成して初期化する。
	 * 既存の値と領域との互換性は特に保証しない。
	 * 領域の拡大の際、拡大するデータ領域はゼロクリアする。
	 *
	 * @param newLength
	 */
	@Override
    public void alloc(int[] newLength){
    	int [] 		_newLength;
    	_newLength =new int[newLength.length];
        for (int i =0; i < newLength.length; i ++) {
        	_newLength[i] = newLength[i];
        }

    	// The dimension count comes from the current length, which must be non-null (free sets it
    	// to null), and both the size product and the index mapping use only that many entries of
    	// the new length.
    	int 		_capacity	= capacity;
        int [] 		_length		= length;
        double [] 	_array		= array;

    	double [] 	_newArray;
        int 		_n			= _length.length;
        // 容量計算
        int [] 		m			= _newLength;
        int 		size		= 1;
        for (int i = 0; i < _n; i++) {
            size = size * m[i];
        }
        _newArray					= new double[size];

        for (int i=0;i<_newArray.length;i++) {
        	_newArray[i] = 0;
        }
        int [] 		j			= new int[_n];
        int [] 		b			= new int[_n];
        int 		_ofst		= 1;
        // b holds the old row-major strides, so old length {2,3} gives b={3,1}; old index 4 splits
        // into j={1,1}, while old index 2 gives j={0,2} and is dropped under new length {3,2}
        // because 2 exceeds the bound 1.
        for (int i=_n-1; 0<=i; i--) {
            b[i]		= _ofst;
            _ofst		= _ofst * _length[i];
        }
        for (int i=0; i<_capacity; i++){
            _ofst		= i;
            //多次元インデックスを求める
            for (int k=0; k<_n; k++){
                j[k]	= _ofst/b[k];
                _ofst	= _ofst % b[k];
            }

            //範囲確認
            boolean onrange	= true;
            for (int k=0; k<_n; k++){
                if ((m[k]-1) < j[k]) onrange	= false;
            }

            //コピー
            if (onrange) {
                _ofst		= 0;
                int 	bi	= 1;
                // Rebuilds the flat offset with the new lengths, so j={1,1} under new length {3,2}
                // gives 1*1 + 1*2 = 3.
                for (int k=_n-1; 0<=k; k--){
                    _ofst	= _ofst + bi*j[k];
                    bi		= bi*m[k];
                }
                _newArray[_ofst]	= _array[i];
            }
        }

        //スライド
        capacity	= size;
        length		= _newLength;
        array		= _newArray;
	}





	/**
	 * 配列要素を破棄する。
	 */
	@Override
	public void free(){
		capacity	= 0;
		length		= null;
		array		= null;
	}


	/**
	 * 参照されている配列要素名に対して、動的な値のセットを処理するための関数呼び出し。
	 */
	@Override
	public void setIndexedValue(){
		// The caller must already have set index to a position inside the buffer.
		decimalValue 	= array[index];
	}

	/**
	 * 実数値を設定する。
	 * @param value
	 */
	@Override
	public void setDecimalValue(double value){
		array[index] 	= value;
	}


	/**
	 * 配列要素のすべてに１を加える。
	 */
	@Override
	public void increment(){
		for(int i=0;i<this.array.length;i++) {
			this.array[i] = this.array[i] + 1;
		}
	}

	/**
	 * 配列要素のすべてから１を引く。
	 */
	@Override
	public void decrement(){
		for(int i=0;i<this.array.length;i++) {
			this.array[i] = this.array[i] - 1;
		}
	}

	/**
	 * 参照インデックス指定された要素に１を加える。
	 * インデックスが、配列長を逸脱する場合の処理が未実装。
	 */
	@Override
	public void incrementAt(){
		this.array[index] = this.array[index] + 1;
	}

	/**
	 * 参照インデックス指定された要素から１を引く。
	 * インデックスが、配列長を逸脱する場合の処理が未実装。
	 */
	@Override
	public void decrementAt(){
		this.array[index] = this.array[index] - 1;
	}

	@Override
	public String getFormula() {
		return name;
	}

	@Override
	public String getFormula(int index) {
		return name;
	}

}
