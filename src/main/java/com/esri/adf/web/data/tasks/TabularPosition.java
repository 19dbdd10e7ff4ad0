package com.esri.adf.web.data.tasks;

/**
 * The cell of a descriptor in a tabular layout: row, column and the number of
 * rows and columns it spans (0 = one cell).
 */
public class TabularPosition extends Position
{
    int row;
    int column;
    int rowSpan;
    int columnSpan;

    public TabularPosition(int row, int column, int rowSpan, int columnSpan)
    {
        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }
}
