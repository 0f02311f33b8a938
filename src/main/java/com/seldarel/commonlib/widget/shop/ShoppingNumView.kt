/*
 * Builds a horizontal quantity stepper: an inflated layout with increase and decrease image
 * buttons around an EditText, holding a count bounded by minValue and maxValue. Button clicks
 * route through onClick to increaseNum or decreaseNum, and the keyboard Done handler parses and
 * clamps typed text. Each of these paths updates currentNum, the field and the button states, then
 * notifies onShoppingNumChangeListener. setData changes the bounds and count from code without
 * notifying anyone. init reads the attributes before initView, so the drawables and bounds exist
 * when the inflated views are configured.
 */
package com.seldarel.commonlib.widget.shop

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.seldarel.commonlib.R
import com.seldarel.commonlib.utils.toast.ToastUtil

/**
 * Description : 购物数量加减的组件控件
 */
class ShoppingNumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    val tvIncrease: ImageView by lazy {
        findViewById<ImageView>(R.id.tv_increase)
    }
    val tvDecrease: ImageView by lazy {
        findViewById<ImageView>(R.id.tv_decrease)
    }
    val etNum: EditText by lazy {
        findViewById<EditText>(R.id.et_num)
    }

    /**
     * The maxValue attribute (default 10 when absent) replaces this value in init, so this
     * initializer does not survive construction.
     */
    private var maxValue: Int = 100
    private var minValue: Int = 0
    private var reduceSrcDrawable: Drawable? = null
    private var increaseSrcDrawable: Drawable? = null
    /**
     * Last accepted quantity; it can fall outside the bounds only through setData with clamping
     * off.
     */
    private var currentNum: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ShoppingNumView, defStyleAttr, 0).apply {
            try {
                minValue = getInt(R.styleable.ShoppingNumView_minValue, 0)
                maxValue = getInt(R.styleable.ShoppingNumView_maxValue, 10)
                reduceSrcDrawable = getDrawable(R.styleable.ShoppingNumView_reduceSrc)
                increaseSrcDrawable = getDrawable(R.styleable.ShoppingNumView_increaseSrc)
                // Starts at the lower bound; initView's setData call then writes it to the field.
                currentNum = minValue
            } finally {
                recycle()
            }
        }

        initView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_increase -> {
                increaseNum()
            }
            R.id.tv_decrease -> {
                decreaseNum()
            }
        }
    }

    /**
     * A count above maxValue snaps to maxValue instead of stepping, e.g. 12 with max 10 becomes
     * 10. At or below minValue only a toast is shown and no listener fires.
     */
    private fun decreaseNum() {
        if (currentNum > minValue) {
            currentNum = if (currentNum > maxValue)
                maxValue
            else
                currentNum - 1

            etNum.setText(currentNum.toString())
            updateOperationStatus()
            onShoppingNumChangeListener?.onNumChange(this@ShoppingNumView, currentNum)
        } else {
            ToastUtil.showMessage("宝贝不能再减少了哦")
        }
    }

    /**
     * Disables each button at its bound. For example, min 0, max 10 and count 0 turn decrease off
     * and leave increase on.
     */
    private fun updateOperationStatus() {
        tvDecrease.isEnabled = currentNum > minValue
        tvIncrease.isEnabled = currentNum < maxValue
    }

    /**
     * A count below minValue jumps to minValue on the first click. At or above maxValue only a
     * toast appears and no listener fires.
     */
    private fun increaseNum() {
        if (currentNum < maxValue) {
            currentNum = if (currentNum < minValue)
                minValue
            else
                currentNum + 1

            etNum.setText(currentNum.toString())
            updateOperationStatus()
            onShoppingNumChangeListener?.onNumChange(this@ShoppingNumView, currentNum)
        } else {
            ToastUtil.showMessage("该宝贝不能购买更多哦")
        }
    }

    fun setData(currentNum: Int) {
        setData(this.minValue, this.maxValue, currentNum)
    }

    /**
     * Updates the count and bounds without notifying the listener. An inverted range collapses to
     * min, and with clamping on the count is forced inside it: setData(1, 5, 9) shows 5, and
     * setData(5, 2, 0) gives max 5 and count 5.
     */
    fun setData(min: Int, max: Int, num: Int, isNeedControlNumBetweenInMaxToMin: Boolean = true) {
        this.currentNum = num
        this.minValue = min
        this.maxValue = max
        if (this.maxValue < this.minValue) {
            this.maxValue = minValue
        }

        if (isNeedControlNumBetweenInMaxToMin) {
            if (currentNum < minValue) {
                this.currentNum = minValue
            }

            if (currentNum > maxValue) {
                this.currentNum = maxValue
            }
        }

        etNum.setText(this.currentNum.toString())
        updateOperationStatus()
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Children must be inflated before the lazy view properties are first read, since those
        // properties resolve by findViewById on this layout.
        LayoutInflater.from(context).inflate(R.layout.view_shopping_num, this, true)
        tvIncrease.setOnClickListener(this)
        tvDecrease.setOnClickListener(this)

        tvIncrease.setImageDrawable(increaseSrcDrawable)
        tvDecrease.setImageDrawable(reduceSrcDrawable)

        etNum.imeOptions = EditorInfo.IME_ACTION_DONE
        etNum.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty input is replaced by minValue, so the parse below yields the lower
                    // bound.
                    if (TextUtils.isEmpty(etNum.text)) {
                        etNum.setText(minValue.toString())
                        ToastUtil.showMessage("宝贝不能再减少了哦")
                    }

                    // Text that is not a valid Int, including numbers too large for Int, falls
                    // back to maxValue.
                    var inputNum = try {
                        etNum.text.toString().toInt()
                    } catch (e: Exception) {
                        maxValue
                    }

                    if (inputNum < minValue) {
                        inputNum = minValue
                        etNum.setText(minValue.toString())
                        ToastUtil.showMessage("宝贝不能再减少了哦")
                    } else if (inputNum > maxValue) {
                        inputNum = maxValue
                        etNum.setText(maxValue.toString())
                        ToastUtil.showMessage("该宝贝不能购买更多哦")
                    }

                    currentNum = inputNum
                    updateOperationStatus()
                    // Fires on every Done, even when the value did not change.
                    onShoppingNumChangeListener?.onNumChange(this@ShoppingNumView, inputNum)
                    // Consuming Done stops the default IME action from running; other actions
                    // return false.
                    return true
                }

                return false
            }
        })

        // Shows the initial count and sets the button states.
        setData(this.currentNum)
    }

    var onShoppingNumChangeListener: OnShoppingNumChangeListener? = null

    /**
     * Turning focus off blocks keyboard entry while the buttons keep working.
     */
    fun setCanUseEdit(canUseEdit: Boolean) {
        etNum.isFocusable = canUseEdit
        etNum.isFocusableInTouchMode = canUseEdit
    }

    interface OnShoppingNumChangeListener {
        fun onNumChange(view: ShoppingNumView, num: Int)
    }
}
