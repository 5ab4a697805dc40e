/*
 * Keeps an integer process variable as a flat long array, with its shape in the inherited capacity
 * and length fields. formatArray creates or zeroes the buffer. alloc reshapes it in row-major
 * order (last dimension fastest) and __alloc in column-major order (first dimension fastest); both
 * keep only the elements whose indices fit the new bounds and leave the rest zero. A caller
 * selects one element through the inherited index field, then reads it into integerValue with
 * setIndexedValue or writes it with setIntegerValue.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * プロセス変数（多次元整数配列）の実体を保持するための領域をなす。
 *
 */

public class IntegerArrayUnit extends ProcessUnit{
	/** プロセス変数の実体データを配列で保持する。*/
    /** Holds the entity data of process variable as an array. */
	public long [] array;

	public IntegerArrayUnit(){
		super();
		inputType = 101;
		valueType = 101;
		nodeType  = 200;
		arrayType = true;
	}

	public  IntegerArrayUnit(ProcessEngine processEngine){
		super();
		this.processEngine= processEngine;
		inputType = 101;
		valueType = 101;
		nodeType  = 200;
		arrayType = true;
	}

	/**
	 * @param length 配列長
	 * @param processEngine
	 */
	public IntegerArrayUnit(int [] length, ProcessEngine processEngine){
		super();
		this.processEngine 				= processEngine;
		inputType = 101;
		valueType = 101;
		nodeType  = 200;
		arrayType = true;
				setLength(length);
	}


    /**
     * 初期化されていない変数かを確認する。
     *
     */
	@Override
	public boolean isArrayNull(){
        return array == null;
	}


	/**
	 * 配列を作成して、指定個数のデフォルト値（ゼロ）にクリアする。
	 *
	 * @param size 配列要素数
	 */
	@Override
	public void formatArray(int size){
        // A matching buffer is reused and only zeroed, and capacity changes only when a new buffer
        // is made.
        if (array == null || size != array.length) {
            capacity = size;
			array = new long[capacity];
        }
        for (int i = 0; i < size; i ++) {
            array[i] = 0;
        }
	}


	/**
	 * 配列を指定した要素数（構造変更）に再構成して初期化する。
	 * 既存の値と領域との互換性は特に保証しない。
	 * 領域の拡大の際、拡大するデータ領域はゼロクリアする。
	 * @param newLength 新しい配列長
	 */
	@Override
	public void alloc(int [] newLength){
		int [] 		_newLength;
		// newLength is copied so that later changes to the caller's array cannot alter this unit's
		// length.
		_newLength =new int[newLength.length];
        for (int i =0; i < newLength.length; i ++) {
        	_newLength[i] = newLength[i];
        }

		int 		_capacity	= capacity;
        int [] 		_length		= length;
        long [] 	_array		= array;
        long [] 	_newArray;

        // The dimension count is taken from the current length, which must not be null.
        int 		_n			= _length.length;
        //　容量計算
        int [] 		m 			= _newLength;
        int 	size			= 1;
        for (int i=0;i<_n;i++) {
            size = size * m[i];
        }
        
        _newArray	= new long[size];
        for(int i=0; i<_newArray.length; i ++) {
            _newArray[i] = 0;
        }

        int 		j[]			= new int[_n];
        int 		b[]			= new int[_n];
        int 		_ofst		= 1;
        // These are the row-major strides of the old shape, so old {2,3} gives b={3,1}; old index
        // 5 decodes to j={1,2}, and under new length {2,2} j[1]=2 exceeds 1, so the element is
        // dropped.
        for (int i=_n-1; 0<=i; i--) {
            b[i]		= _ofst;
            _ofst		= _ofst*_length[i];
        }
        for (int i=0; i<_capacity; i ++) {
            _ofst		= i;
            //多次元インデックスを求める
            for (int k=0; k<_n; k ++) {
                j[k]	= _ofst/b[k];
                _ofst	= _ofst%b[k];
            }
            //範囲確認
            boolean		onrange	= true;
            for (int k=0; k<_n; k++){
                if ((m[k]-1) < j[k]) onrange	= false;
            }

            //コピー
            if (onrange) {
                _ofst		= 0;
                int 	bi	= 1;
                // Re-encodes j with the new lengths, so j={1,0} under new length {2,2} gives 0 +
                // 2*1 = 2.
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
	 * 先頭の次元を最も細かい単位とする並びで、配列を指定した要素数に再構成する。
	 * @param newLength 新しい配列長
	 */
	public void __alloc(int [] newLength){
		int [] 		_newLength;
		_newLength =new int[newLength.length];
        for (int i =0; i < newLength.length; i ++) {
        	_newLength[i] = newLength[i];
        }

		int 		_capacity	= capacity;
        int [] 		_length		= length;
        long [] 	_array		= array;
        long [] 	_newArray;

        int 		_n			= _length.length;
        //　容量計算
        int [] 		m 			= _newLength;
        int 	size			= 1;
        for (int i=0;i<_n;i++) {
            size = size * m[i];
        }
        
        _newArray	= new long[size];
        for(int i=0; i<_newArray.length; i ++) {
            _newArray[i] = 0;
        }

        int 		j[]			= new int[_n];
        int 		b[]			= new int[_n];
        int 		_ofst;
        // These are column-major strides: the first dimension has stride 1, so old length {2,3}
        // gives b={1,2}. Decoding runs from the last dimension down, so old index 3 becomes
        // j={1,1}, which under new length {3,2} re-encodes as 1 + 3*1 = 4.
        b[0]		= 1;
        for (int i=1; i<_n; i++) {
            b[i]		= b[i-1]*_length[i-1];
        }
        for (int i=0; i<_capacity; i ++) {
            _ofst		= i;
            //多次元インデックスを求める
            for (int k=_n-1; 0<=k; k--) {
                j[k]	= _ofst/b[k];
                _ofst	= _ofst%b[k];
            }
            //範囲確認
            boolean		onrange	= true;
            for (int k=0; k<_n; k++){
                if ((m[k]-1) < j[k]) onrange	= false;
            }

            //コピー
            if (onrange) {
                _ofst		= 0;
                int 	bi	= 1;
                for (int k=0; k<_n; k++){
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
	 * オブジェクトを解放するためのメソッド。
	 *
	 */
	@Override
	public void free(){
		// The method ends with array null, so isArrayNull reports true and indexed access fails
		// until formatArray or alloc rebuilds the buffer.
		array		= new long [0];
		capacity	= 0;
		length		= null;
		array		= null;
	}
	/**
	 * 参照されている配列要素名に対して、動的な値のセットを行う。
	 */

	@Override
	public void setIndexedValue(){
		// The caller must set index inside the buffer first.
		integerValue 	= array[index];
	}

	/**
	 * 整数データをセットする。
	 */
	@Override
	public void setIntegerValue(long value){
		array[index] 	= value;
	}
	/**
	 * 配列要素のすべてに１を加える。
	 */
	@Override
	public void increment(){
		// increment and decrement cover the full buffer length, while incrementAt and decrementAt
		// change only the element at index.
		for(int i=0;i<this.array.length;i++) {
			this.array[i] = this.array[i]+1;
		}
	}

	/**
	 * 配列要素のすべてから１を引く。
	 */
	@Override
	public void decrement(){
		for(int i=0;i<this.array.length;i++) {
			this.array[i] = this.array[i]-1;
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
