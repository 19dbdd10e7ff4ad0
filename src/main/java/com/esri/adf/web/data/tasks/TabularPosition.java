package com.esri.adf.web.data.tasks;

/**
 * The cell of a descriptor in a tabular layout.
 */
public class TabularPosition extends Position
{
    /**
     * @param row the row of the cell
     * @param column the column of the cell
     * @param rowSpan the number of rows it spans (0 = one)
     * @param columnSpan the number of columns it spans (0 = one)
     */
    public TabularPosition(int row, int column, int rowSpan, int columnSpan)
    {
    }
}
