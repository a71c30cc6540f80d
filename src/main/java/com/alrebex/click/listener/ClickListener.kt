package com.alrebex.click.listener

import com.alrebex.click.bean.ClickableBean

interface ClickListener {
    fun onStart(pClickableBeanInterface: ClickableBean?)

    fun onClickJumpSuccess(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?)

    fun onClickJumpFailure(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?)

    fun onJump2TargetSuccess(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?)

    fun onJump2TargetFailure(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?)
}
