package com.alrebex.adlibrary.web.engine

import android.content.Context
import com.alrebex.rcommonlib.sonic.sdk.SonicRuntime

class SonicRuntimeImpl(context: Context) : SonicRuntime(context)
