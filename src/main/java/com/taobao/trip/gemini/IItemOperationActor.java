package com.taobao.trip.gemini;

import java.util.List;

/**
 * The cell operations and item listeners every Gemini list (adapters and views) offers.
 */
public interface IItemOperationActor {
    void setItems(List<IGeminiViewModel> viewModels);

    List<IGeminiViewModel> getItems();

    /**
     * Add and remove each come as several overloads (varargs, list, index). An implementation must
     * keep them consistent with one another.
     */
    void addItems(IGeminiViewModel... viewModels);

    void addItems(List<IGeminiViewModel> viewModels);

    void addItem(IGeminiViewModel viewModel);

    void addItem(int index, IGeminiViewModel viewModel);

    void addItems(int index, List<IGeminiViewModel> viewModels);

    void addItems(int index, IGeminiViewModel... viewModels);

    void removeItem(IGeminiViewModel viewModel);

    void removeItem(int index);

    void removeItems(int start, int end);

    void removeItems(int start);

    void removeAllItems();

    IGeminiViewModel getItem(int index);

    List<IGeminiViewModel> getCells(int start, int end);

    List<IGeminiViewModel> getAllCells();

    void setOnItemClickListener(GeminiRecyclerView.OnItemClickListener listener);

    void setOnItemLongClickListener(GeminiRecyclerView.OnItemLongClickListener listener);
}
