// Stand-in for MPAndroidChart's line data set type (not served).
package com.github.mikephil.charting.interfaces.datasets

interface ILineDataSet
