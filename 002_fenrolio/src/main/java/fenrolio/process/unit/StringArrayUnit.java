/*
 * Holds a string process variable as a flat String array, with its shape kept in the inherited
 * capacity and length fields. formatArray creates the buffer or resets it to empty strings, alloc
 * reshapes it in row-major order (last dimension fastest) and keeps the elements that fit the new
 * bounds, and free drops it. Elements are reached through the inherited index: setIndexedValue
 * copies array[index] into stringValue, and setStringValue writes to that slot.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;

/**
 * String型の１次元配列の実体を保持するための領域をなす。
 *
 */

public class StringArrayUnit extends ProcessUnit{
	/** プロセス変数の実体データを配列で保持する。*/
	public String[] array;

	public StringArrayUnit(){
		super();
		inputType 						= 102;
		valueType 						= 102;
		nodeType  						= 200;
		arrayType 						= true;
	}

	public  StringArrayUnit(ProcessEngine processEngine){
		super();
		this.processEngine= processEngine;
		inputType 						= 102;
		valueType 						= 102;
		nodeType  						= 200;
		arrayType 						= true;
	}

	public StringArrayUnit(int [] length, ProcessEngine processEngine ){
		super();
		this.processEngine= processEngine;
		inputType 						= 102;
		valueType 						= 102;
		nodeType  						= 200;
		arrayType						= true;
		setLength(length);
	}

	/**
	 * 配列バッファがnull参照として初期化されているかを調べる。
	 *
	 * @return
	 */
	@Override
	public boolean isArrayNull(){
		return array == null;
	}


	/**
	 * 配列を作成して、指定個数のデフォルト値（""）にクリアする。
	 *
	 * array 		配列実体
	 * capacity 	配列要素数
	 *
	 *
	 * @param size
	 */
	@Override
	public void formatArray(int size){
		// The buffer is reused when its length already equals size, and capacity is then left as
		// it was; every slot is reset to "" rather than left null.
		if (array == null || size != array.length) {
			capacity = size;
			array = new String[capacity];
		}
		for (int i = 0; i < size; i ++) {
			array[i] = "";
		}
	}


	/**
	 * 配列を指定した要素数（構造変更）に再構成して初期化する。
	 * 新しい範囲に収まる既存データは引き継ぎ、残りの要素は空文字列にする。
	 *
	 */
	@Override
	public void alloc(int [] newLength){
		int [] 		_newLength;
		_newLength =new int[newLength.length];
        for (int i =0; i < newLength.length; i ++) {
        	_newLength[i] = newLength[i];
        }

		int 		_capacity	= capacity;
        int [] 		_length		= length;
        String [] 	_array		= array;
        String[] 	_newArray;

        int 		_n			= _length.length;
        //　容量計算
        int [] 		m 			= _newLength;
        int 	size			= 1;
        for (int i=0;i<_n;i++) {
            size = size * m[i];
        }
        
        // New slots start as "", so cells outside the old shape are never left null.
        _newArray	= new String[size];
        for(int i=0; i<_newArray.length; i ++) {
            _newArray[i] = "";
        }

        int 		j[]			= new int[_n];
        int 		b[]			= new int[_n];
        int 		_ofst		= 1;
        // These are the old row-major strides, {3,1} for length {2,3}; old index 4 decodes to
        // j={1,1} and, under new length {3,2}, lands at 1 + 2*1 = 3.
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
	 *
	 */
	@Override
	public void free(){
		capacity	= 0;
		length		= null;
		array		= null;
	}


	/**
	 * プロセス実行されたデータの反映を行う。
	 */
	@Override
	public void setIndexedValue(){
		// The caller must already have set index to a position inside the buffer.
		this.stringValue = this.array[this.index];
	}


	/**
	 * プロセス実行されたデータの反映を行う。
	 */
	@Override
	public void setStringValue(String s){
		this.array[this.index] = s;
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
