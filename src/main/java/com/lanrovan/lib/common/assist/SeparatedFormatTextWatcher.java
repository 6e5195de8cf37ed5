/*
 * Reformats an EditText after each edit into groups of groupSize characters separated by single
 * spaces, and moves the cursor to match. formattedText holds the last formatted result. It is used
 * both to detect a deleted separator and as the buffer the new result is built in. Nothing happens
 * for a null Editable or a groupSize below 1.
 */
package com.lanrovan.lib.common.assist;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class SeparatedFormatTextWatcher implements TextWatcher {
	/*
	    每 groupSize 个字符插入一个空格分隔
	* */

	private EditText editText;
	private StringBuffer formattedText; // 格式化后字串
	private int groupSize;  // 单组几个字符

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == null || groupSize < 1) {
			return;
		}
		// The watcher is detached while rewriting, so that setText does not call afterTextChanged
		// again; it is reattached as the last step.
		editText.removeTextChangedListener(this);

		int location = Selection.getSelectionEnd(s);
		int nowLocation = location;

		StringBuffer temp = new StringBuffer(s);
		int i;

		// If the text is one character shorter than last time, and the old text had a space at the
		// first difference, a separator was deleted. When the rest matches shifted by one and the
		// space index is above 1, the character before the space is removed too. For example, with
		// groupSize 4, deleting the space in "1234 5678" leaves "12345678", which becomes
		// "1235678" and is later formatted as "1235 678".
		if ((formattedText.length() - temp.length()) == 1) {
			// 用户点击了删除键,删除了" "
			for (i = 0; i < temp.length(); i++) {
				if (formattedText.charAt(i) == temp.charAt(i)) {
					continue;
				}
				if (formattedText.charAt(i) == ' ') {
					boolean isEqualsBehind = true;
					for (int j = i; j < temp.length(); j++) {
						if (formattedText.charAt(j + 1) != temp.charAt(j)) {
							// 除了' '只能有唯一一个字母不匹配
							isEqualsBehind = false;
							break;
						}
					}
					if (isEqualsBehind && i > 1) {
						// 同时删除空格前的一个字符
						temp.delete(i - 1, i);
						if (i <= location) {
							nowLocation--;    // 删除了其中一个字符
						}
					}
				}
				break;
			}
		}

		formattedText.delete(0, formattedText.length());

		// 一个字符一个字符的添加并格式化
		int realCharNub = 0;
		// Existing spaces are dropped and a new one is inserted before every groupSize-th
		// character, so "123456" with groupSize 4 becomes "1234 56". Cursor adjustments count only
		// positions at or before the original cursor.
		for (i = 0; i < temp.length(); i++) {
			boolean isInFormatPos;
			if (realCharNub > 0 && realCharNub % groupSize == 0) {
				isInFormatPos = true;
			} else {
				isInFormatPos = false;
			}

			char sc = temp.charAt(i);
			if (sc != ' ') {
				if (isInFormatPos) {
					formattedText.append(' ');
					if (i <= location) {
						nowLocation++;  // 新添加了一个
					}
				}
				formattedText.append(sc);
				realCharNub++;
			} else {
				if (i <= location) {
					nowLocation--;  // 删除了其中一个字符
				}
			}
		}

		editText.setText(formattedText);

		// fix location
		if (nowLocation < 0) {
			nowLocation = 0;
		}
		if (nowLocation > editText.getText().length()) {
			// 一般不可能事件
			nowLocation = editText.getText().length();
		}
		editText.setSelection(nowLocation);
		editText.addTextChangedListener(this);
	}
}
